/*
 * Routes activity lifecycle callbacks to the replaceable UI events held by ReplaceableUIManager,
 * and offers lookups used by the SDK screens. Each tryNotify method first resolves an event id
 * from the activity's exact class name through getUIElementIdViaInstance, then forwards the
 * callback to that event, returning false when no id is mapped. The other helpers read the current
 * activity from ComboApplication to reach its page model, close an SDK screen or pick a
 * GeeManagerControl. getElementById and calculateLoginPlatforms build their results from event ids
 * and SdkConfig.
 */
package com.dalvivex.sdk.platform.coordinator

import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.BaseActivity
import org.json.JSONObject

object CoordinatorUtils {
    // 通知当前Activity对应的UIEvent处理onBackPressed
    fun tryNotifyEventsOnBackpress(activity: BaseActivity): Boolean {
        // An activity class with no mapped id returns false here, before the manager is consulted.
        val uiId = getUIElementIdViaInstance(activity) ?: return false
        ReplaceableUIManager.getInterfaceEvent(uiId).onBackPressed()
        return true
    }

    fun tryNotifyEventsOnActivityResult(
        activity: BaseActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // The request code, result code and intent pass to the event unchanged.
        val uiId = getUIElementIdViaInstance(activity) ?: return false
        ReplaceableUIManager.getInterfaceEvent(uiId).onActivityResult(requestCode, resultCode, data)
        return true
    }

    fun tryNotifyEventsOnActivityDestroy(activity: BaseActivity): Boolean {
        val uiId = getUIElementIdViaInstance(activity) ?: return false
        // The event is taken off UIStack before onDestroyed runs, so the stack no longer lists it
        // during its own teardown.
        val event = ReplaceableUIManager.getInterfaceEvent(uiId) ?: return false
        UIStack.remove(event)
        event.onDestroyed()
        return true
    }

    // 判断指定事件是否是框架内部实现
    fun isUIEventNative(eventId: String): Boolean {
        // Any event that is not a BridgeProxyUIEvent counts as native here.
        return ReplaceableUIManager.getInterfaceEvent(eventId) !is BridgeProxyUIEvent
    }

    fun getCurrentActivityModel(): BaseActivity? {
        val currentActivity = ComboApplication.getCurrentActivity()
        // Only an SdkActivity carries a baseModel, so any other current activity, or none at all,
        // yields null.
        if (currentActivity is SdkActivity) {
            return currentActivity.baseModel
        }
        return null
    }

    fun finishSDKActivity() {
        // With no current activity this returns without closing anything.
        var currentActivity = ComboApplication.getCurrentActivity() ?: return
        // A screen already finishing is on its way out: the SDK screen still open under it is the one to close.
        if (currentActivity.isFinishing) currentActivity = ActivityManager.getInstance().getTopActivity() ?: return
        if (currentActivity is SdkActivity) {
            currentActivity.finish()
        } else {
            LogUtils.w("avoid finishing a non-sdk type class, skipped")
        }
    }

    // 顶层Activity或其模型都未实现GeeManagerControl时，返回只记录错误的实现
    fun getTopMostGeeManagerControl(): GeeManagerControl {
        val currentActivity = ComboApplication.getCurrentActivity()
        if (currentActivity is GeeManagerControl) {
            return currentActivity
        }
        // The activity is checked before its model, so an activity that implements the interface
        // wins over a model that also does.
        if (currentActivity is SdkActivity && currentActivity.baseModel is GeeManagerControl) {
            return currentActivity.baseModel as GeeManagerControl
        }
        // The fallback logs the class of the activity read when the lookup ran, not when startMMT
        // is called; if there was no current activity the name prints as null.
        return object : GeeManagerControl {
            override fun startMMT(geeCallback: JSONObject?) {
                LogUtils.e(
                    "Current top activity does not following GeeManagerControl protocol "
                            + currentActivity?.javaClass?.name
                )
            }
        }
    }

    // 元素ID格式为 "模块.事件.元素"
    fun getElementById(elementId: String): ComboElement {
        // Example: "Login.SuccessTip.Tip" splits into three parts and looks up event
        // "Login.SuccessTip"; "a.b", "a.b.c.d" or an id with no dot at all throws.
        val parts = elementId.split(".")
        if (parts.size != 3) {
            throw IllegalArgumentException("invalid elementId format: $elementId")
        }
        val eventId = parts[0] + "." + parts[1]
        return ReplaceableUIManager.getInterfaceEvent(eventId).elementsManager().getElement(elementId)
    }

    // 游客登录在前，超过3个登录方式时在第3位插入"more"
    fun calculateLoginPlatforms(): List<String> {
        val platforms = mutableListOf<String>()
        if (SdkConfig.getInstance().initConfig.supportGuestLogin()) {
            platforms.add("ts")
        }
        platforms.addAll(SdkConfig.getInstance().initConfig.supportOtherLogin())
        // Example: guest support plus three other methods gives [ts, x, y, z], size 4, so "more"
        // goes in at index 2, giving [ts, x, more, y, z]; a list of exactly three gets no "more".
        if (platforms.size > 3) {
            platforms.add(2, "more")
        }
        return platforms
    }

    // 通过视图类名获取事件ID
    private fun getUIElementIdViaInstance(activity: BaseActivity): String? {
        // Only the exact runtime class name matches, so a subclass of a listed activity gets null.
        return when (activity.javaClass.name) {
            "com.dalvivex.sdk.platform.module.login.AutoLoginNoticeActivity" -> {
                "Common.Loading"
            }
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity" -> {
                "Login.OverseaAccountListLogin"
            }
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity" -> {
                "Login.OverseaAccountLogin"
            }
            "com.dalvivex.sdk.platform.module.login.SocialLoginActivity" -> {
                "Login.SocialLogin"
            }
            else -> null
        }
    }

    fun getUIEventNameByModel(model: String): String {
        // This takes a plain string rather than an instance, and any unlisted value gives an empty
        // string; its table lists BindAccountActivity and leaves out AutoLoginNoticeActivity,
        // unlike getUIElementIdViaInstance.
        return when (model) {
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity" -> {
                "Login.OverseaAccountListLogin"
            }
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity" -> {
                "Login.OverseaAccountLogin"
            }
            "com.dalvivex.sdk.platform.module.bind.BindAccountActivity" -> {
                "Login.OverseaBindAccountPopup"
            }
            "com.dalvivex.sdk.platform.module.login.SocialLoginActivity" -> {
                "Login.SocialLogin"
            }
            else -> ""
        }
    }
}
