/*
 * Gson model for the common response envelope. It carries two status fields and two message
 * fields, which may arrive under different JSON names, with helpers that merge each pair.
 */
package com.landaren.combo.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * 基础的返回数据类
 */
data class BaseResponse<T>(
        @Expose
        @SerializedName("retcode")
        val retCode: Int,
        @Expose
        @SerializedName("code")
        val code: Int,
        @Expose
        @SerializedName("msg")
        private val describe: String?,
        @Expose
        @SerializedName("message")
        private val message: String?,
        @Expose
        @SerializedName("data")
        val data: T?
) {

    /**
     * Success if either field matches. For example, retcode 5 with code 200 still counts as
     * success.
     */
    fun isSuccess(): Boolean {
        val m1 = m__m
        if (m1 != null && m1.isRedirect(3)) {
            return m1.invocationDispatch(3, this, EmptyArgs.EMPTY) as Boolean
        }

        return retCode == RET_SUCCESS || code == SUCCESS
    }

    /**
     * Prefers message, then msg, and returns an empty string when both are null.
     */
    fun message(): String {
        val m1 = m__m
        if (m1 != null && m1.isRedirect(4)) {
            return m1.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
        }

        return message ?: describe ?: ""
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * 网络请求返回状态
         */
        const val RET_SUCCESS = 0

        /**
         * 网络请求返回状态
         */
        const val SUCCESS = 200
    }
}
