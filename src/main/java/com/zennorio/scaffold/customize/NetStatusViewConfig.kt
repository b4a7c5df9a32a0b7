/*
 * Holds two Bias values, detail and simple; @Keep stops shrinking from removing or renaming it.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class NetStatusViewConfig(val detail:Bias,val simple:Bias)
