/*
 * Holds one callback for verification results and two functions that turn an int table into a
 * string. emitVerifyResult forwards the result to whatever observer was set last; if none was set,
 * the call does nothing. k2 and lk2 use identical decoding and differ only in their tables.
 */
package com.landaren.damocles

import kotlin.math.ln
import kotlin.math.pow

object AManager {
    /**
     * 检测结果回调
     */

    private var mVerifyObserver: ((Boolean) -> Unit)? = null
    /**
     * 添加检测结果回调
     * @param observer [Function1] 检测结果回调
     */
    fun addObserver(observer: (Boolean) -> Unit) {
        // Only one observer is kept, so each call replaces the one before it.
        mVerifyObserver = observer
    }

    /**
     * 触发检测结果回调
     * @param result [Boolean] 检测结果
     */
    fun emitVerifyResult(result: Boolean) {
        mVerifyObserver?.invoke(result)
    }


    /**
     * Maps each int to one char and joins them in table order.
     */
    fun k2(): String {
        // 编码后的密钥字符（占位值）
        val a = intArrayOf(
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0
        )

        val str = StringBuilder()
        a.map {
            if (it < 0) {
                // The threshold is 3^6 = 729. For example, -2187 = -3^7 gives 7 - 6 + 48 = 49.
                // Smaller negatives such as -66 take the bitwise inverse instead, giving 65.
                if (-it >= 3.0.pow(6)) {
                    (ln(-it.toDouble()) / ln(3.0) - 6 + 48).toInt()
                } else {
                    (it).inv()
                }
            } else {
                // A value of zero or more is integer-divided by 3, then 48 is added; for example,
                // 150 gives 98.
                it / 3 + 48
            }
        }.map {
            str.append(it.toChar())
        }
        return str.toString()
    }


    /**
     * Uses the same decoding as k2, applied to its own table.
     */
    fun lk2(): String {
        // 编码后的密钥字符（占位值）
        val a = intArrayOf(
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0
        )

        val str = StringBuilder()
        a.map {
            if (it < 0) {
                if (-it >= 3.0.pow(6)) {
                    (ln(-it.toDouble()) / ln(3.0) - 6 + 48).toInt()
                } else {
                    (it).inv()
                }
            } else {
                it / 3 + 48
            }
        }.map {
            str.append(it.toChar())
        }
        return str.toString()
    }

}
