/*
 * Tick callback for the poll timer: each call ignores its Long argument and polls the current
 * ITMGContext if GetInstance returns one. Any failure is logged under EnginePollHelper's tag
 * instead of being thrown.
 */
package com.torvinor.module.voice.impl.utils

import com.torvinor.framework.utils.ComboLog
import com.gme.TMG.ITMGContext
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object PollTick : (Long) -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(ignore: Long) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(0)) {
            redirector.invocationDispatch(0, this, arrayOf<Any>(ignore))
            return
        }
        kotlin.runCatching {
            ITMGContext.GetInstance(null)?.Poll()
        }.onFailure { ComboLog.w("${EnginePollHelper.TAG} Poll failure", it) }
    }
}
