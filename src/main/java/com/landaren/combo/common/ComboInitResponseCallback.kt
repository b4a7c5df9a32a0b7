/*
 * Response callback that holds each onResponse and onFailure delivery until a shared
 * CountDownLatch opens, then passes it on to ComboResponseCallback. startLock installs a new latch
 * with the given count, and countDownLock lowers it. The initial count is zero, so nothing waits
 * before startLock is called.
 */
package com.landaren.combo.common

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.CountDownLatch
import Shared.EmptyArgs

abstract class ComboInitResponseCallback<T>() : ComboResponseCallback<T>() {


    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * startLock replaces this latch rather than resetting it. A callback already waiting on
         * the old latch is not released by later countDownLock calls.
         */
        @JvmField
        var abTestLock = CountDownLatch(0)

        private fun waitLock() {
            val m1 = m__m
            if (m1 != null && m1.isRedirect(2)) {
                m1.invocationDispatch(2, this, EmptyArgs.EMPTY)
                return
            }

            try {
                // Blocks the calling thread. An interrupt is only printed, and the delivery then
                // proceeds.
                abTestLock.await()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun countDownLock() {
            val m1 = m__m
            if (m1 != null && m1.isRedirect(1)) {
                m1.invocationDispatch(1, this, EmptyArgs.EMPTY)
                return
            }

            try {
                abTestLock.countDown()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun startLock(i: Int = 1) {
            val m1 = m__m
            if (m1 != null && m1.isRedirect(0)) {
                m1.invocationDispatch(0, this, arrayOf(i))
                return
            }

            abTestLock = CountDownLatch(i)
        }
    }

    override fun onFailure(t: Throwable) {
        val m1 = m__m
        if (m1 != null && m1.isRedirect(1)) {
            m1.invocationDispatch(1, this, arrayOf(t))
            return
        }

        waitLock()
        super.onFailure(t)
    }

    override fun onResponse(response: BaseResponse<T>?) {
        val m1 = m__m
        if (m1 != null && m1.isRedirect(0)) {
            m1.invocationDispatch(0, this, arrayOf(response))
            return
        }

        waitLock()
        super.onResponse(response)
    }
}
