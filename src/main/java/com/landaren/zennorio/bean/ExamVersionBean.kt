/*
 * Holds the is_exam flag that Gson reads from a JSON response.
 */
package com.landaren.zennorio.bean

import com.google.gson.annotations.SerializedName

data class ExamVersionBean(
    @SerializedName("is_exam")
    val isExam: Boolean
)
