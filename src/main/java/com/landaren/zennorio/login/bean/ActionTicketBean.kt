/*
 * Response shape with untyped data, a message and a return code.
 */
package com.landaren.zennorio.login.bean

data class ActionTicketBean(
    val data: Any,
    val message: String,
    val retcode: Int
)
