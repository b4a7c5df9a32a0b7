/*
 * Defines the numbered stages of the main trace flow and logs them through ComboTracker with
 * account data attached. Each MainTraceEvent wraps its stage number in a ComboTraceEvent whose
 * other arguments are fixed. Logging reads the account type, account id and passport app id from
 * MHYCombo.accountModule(), using empty strings when it is null, and adds the primary lifecycle
 * id.
 */
package com.torvinor.framework.trace

import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LifecycleIdHelper
import java.util.HashMap

object FrameworkTracker {
    @JvmField
    var m__m: RuntimeDirector? = null


    val COMBO_INIT = MainTraceEvent(1)
    val GAME_CALL_LOGIN = MainTraceEvent(2)
    @JvmStatic
    val USER_CHANNEL_LOGIN = MainTraceEvent(3)
    @JvmStatic
    val USER_CHANNEL_LOGIN_SUCCESS = MainTraceEvent(4)
    @JvmStatic
    val USER_CHANNEL_LOGIN_FAILED = MainTraceEvent(5)
    val COMBO_LOGIN = MainTraceEvent(6)
    val COMBO_LOGIN_SUCCESS = MainTraceEvent(7)
    val COMBO_LOGIN_FAILED = MainTraceEvent(8)
    val GAME_ENTER_GAME = MainTraceEvent(9)
    val GAME_ENTER_GAME_SUCCESS = MainTraceEvent(10)
    val GAME_ENTER_GAME_FAILED = MainTraceEvent(11)
    val BBS_SUPPORT = MainTraceEvent(12)
    val COMBO_LOGIN_CANCEL = MainTraceEvent(13)
    val GEE_VERIFY_RESULT = MainTraceEvent(14)

    @JvmStatic
    fun log(event: MainTraceEvent) {
        m__m?.let {
            if (it.isRedirect(14)) {
                it.invocationDispatch(14, null, arrayOf(event))
                return
            }
        }
        // A null attr makes the full overload send only the passport_app_id and lifecycle_id keys.
        log(event, null)
    }

    @JvmStatic
    fun log(event: MainTraceEvent, attr: HashMap<String, Any>? = hashMapOf()) {
        m__m?.let {
            if (it.isRedirect(15)) {
                it.invocationDispatch(15, null, arrayOf(event, attr))
                return
            }
        }

        var platformAccountType = ""
        var platformAccountId = ""

        // COMBO_INIT 事件不注入账号类型和账号 id
        if (event != COMBO_INIT) {
            platformAccountType = MHYCombo.accountModule()?.getAccountType() ?: ""
            platformAccountId = MHYCombo.accountModule()?.getAccountId() ?: ""
        }

        // Caller attributes are added last, so a caller key such as lifecycle_id replaces the
        // value set here.
        val attrBinding = hashMapOf<String, Any>().also {
            it["passport_app_id"] = MHYCombo.accountModule()?.getPassportAppId() ?: ""
            it["lifecycle_id"] = LifecycleIdHelper.getPrimaryLifecycleId()
            if (attr?.isNotEmpty() == true) it.putAll(attr)
        }

        // userId is always sent empty; for COMBO_INIT the account type and openId are empty too.
        ComboTracker.log(
            event = event,
            userId = "",
            accountType = platformAccountType,
            openId = platformAccountId,
            map = attrBinding
        )
    }

    /**
     * Only the stage varies between events; for example, GAME_ENTER_GAME passes 9.
     */
    class MainTraceEvent(stage: Int) : ComboTraceEvent(100, "main", 0, stage)
}
