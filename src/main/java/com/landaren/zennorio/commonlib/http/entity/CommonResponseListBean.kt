/*
 * Response envelope for paged lists, carrying a return code and message around one page of items,
 * plus the offset to send for the next page and a last-page flag.
 */
package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.SerializedName

data class CommonResponseListBean<T>(
    val retCode: String = "",
    val msg: String = "",
    val data: CommonPagedListBean<T> = CommonPagedListBean()
) {
    data class CommonPagedListBean<T>(
        @SerializedName("next_offset")
        val nextOffset: String = "0",//下次分页接口起始位置
        @SerializedName("is_last")
        val isLast: Boolean = true,//是否最后一页

        var items: List<T> = listOf()
    )
}
