package com.landaren.zennorio.commonlib.bean

/**
 * 返回体基类
 */
data class BaseBean<T>(
    val retcode: Int,
    val message: String,
    val data: T,
)
