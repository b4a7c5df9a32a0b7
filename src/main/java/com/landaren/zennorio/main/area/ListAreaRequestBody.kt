package com.landaren.zennorio.main.area

import androidx.annotation.Keep

@Keep
data class ListAreaRequestBody(val biz_key: String)
