/*
 * Data holder wrapping a mutable list of AreaInfo entries.
 */
package com.landaren.zennorio.main.area

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class ListAreaRsp(val areas: MutableList<AreaInfo>)
