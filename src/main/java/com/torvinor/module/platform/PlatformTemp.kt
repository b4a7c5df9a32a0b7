/*
 * Defines the base for a platform adapter: subclasses must supply init, login, logout, exit, pay
 * and the logout and exit types, and may override any open hook for lifecycle, account, store and
 * service events. Every open method first asks the shared static m__m whether its numbered slot is
 * redirected. If it is, the arguments go to invocationDispatch together with this, and the local
 * body is skipped. Otherwise the default body mostly just logs the method name, and methods that
 * return a value fall back to an empty string, an empty map, false, -1 or null.
 * WillEnterGameCallback calls onEnterGame here once the pre-entry check passes, or when it fails
 * with any errno other than -108.
 */
package com.torvinor.module.platform

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.GameData
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Deprecated(message = "废弃，使用CNChannelPlatform")
abstract class PlatformTemp {

    companion object {
        /**
         * One director is shared by every instance and subclass, and it is separate from the m__m
         * of other classes; while it is null, every open method runs its local body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    open fun setEnv(env: String) {
        m__m?.takeIf { it.isRedirect(2) }?.let { director ->
            director.invocationDispatch(2, this@PlatformTemp, arrayOf<Any?>(env))
            // Unit makes the let result non-null, so a null from invocationDispatch does not also
            // trigger the elvis fallback; the same holds for each void method below.
            Unit
        } ?: run {
            ComboLog.i("setEnv")
        }
    }

    open fun setGameResType(resType: String?) {
        m__m?.takeIf { it.isRedirect(3) }?.let { director ->
            director.invocationDispatch(3, this@PlatformTemp, arrayOf<Any?>(resType))
            Unit
        } ?: run {
            ComboLog.i("setGameResType")
        }
    }

    open fun getAccountName(): String? {
        // The labeled return leaves getAccountName with the dispatched value cast to String?, so
        // the log and the empty-string default run only when no redirect applies.
        m__m?.takeIf { it.isRedirect(4) }?.let { director ->
            return@getAccountName director.invocationDispatch(4, this@PlatformTemp, arrayOf<Any?>()) as String?
        }

        ComboLog.i("getAccountName")
        return ""
    }

    open fun getQrRawData(): Map<String, Any> {
        // A redirect here must return a Map, because the unchecked cast becomes the method's
        // result.
        m__m?.takeIf { it.isRedirect(5) }?.let { director ->
            return@getQrRawData director.invocationDispatch(5, this@PlatformTemp, arrayOf<Any?>()) as Map<String, Any>
        }

        ComboLog.i("getQrRawData")
        return HashMap<String, Any>()
    }

    open fun getAiTime(): Int {
        // The elvis yields -1 only when m__m is null or slot 6 is not redirected, because a
        // dispatched value is cast to a non-null Int.
        return m__m?.takeIf { it.isRedirect(6) }?.let { director ->
            director.invocationDispatch(6, this@PlatformTemp, arrayOf<Any?>()) as Int
        } ?: run {
            -1
        }
    }

    open fun getAiData(callback: PlatformSimpleCallback<MutableMap<String, Any>, Any>) {
        m__m?.takeIf { it.isRedirect(7) }?.let { director ->
            director.invocationDispatch(7, this@PlatformTemp, arrayOf<Any?>(callback))
            Unit
        } ?: run {
            // Without a redirect, the callback is still answered synchronously with a null success
            // value, so callers get exactly one reply on this path.
            callback.onSuccess(null)
        }
    }

    open fun getCreateOrderSpecialInfo(): Map<String, Any>? {
        // A dispatched null and the absence of a redirect both end in null, so callers cannot tell
        // these two cases apart.
        return m__m?.takeIf { it.isRedirect(8) }?.let { director ->
            director.invocationDispatch(8, this@PlatformTemp, arrayOf<Any?>()) as Map<String, Any>?
        } ?: run {
            null
        }
    }

    open fun exitGame() {
        m__m?.takeIf { it.isRedirect(9) }?.let { director ->
            director.invocationDispatch(9, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("exitGame")
        }
    }

    /**
     * exit is abstract and has no slot, unlike exitGame, which only logs by default.
     */
    abstract fun exit()

    open fun hasForum(): Boolean {
        m__m?.takeIf { it.isRedirect(10) }?.let { director ->
            return@hasForum director.invocationDispatch(10, this@PlatformTemp, arrayOf<Any?>()) as Boolean
        }

        ComboLog.i("hasForm")
        return false
    }

    open fun openForum() {
        m__m?.takeIf { it.isRedirect(11) }?.let { director ->
            director.invocationDispatch(11, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("openForum")
        }
    }

    open fun hasUserCenter(): Boolean {
        m__m?.takeIf { it.isRedirect(12) }?.let { director ->
            return@hasUserCenter director.invocationDispatch(12, this@PlatformTemp, arrayOf<Any?>()) as Boolean
        }

        ComboLog.i("hasUserCenter")
        return false
    }

    open fun openUserCenter() {
        m__m?.takeIf { it.isRedirect(13) }?.let { director ->
            director.invocationDispatch(13, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("openUserCenter")
        }
    }

    open fun hasCustomerService(): Boolean {
        m__m?.takeIf { it.isRedirect(14) }?.let { director ->
            return@hasCustomerService director.invocationDispatch(14, this@PlatformTemp, arrayOf<Any?>()) as Boolean
        }

        ComboLog.i("hasCustomerService")
        return false
    }

    open fun openCustomerService() {
        m__m?.takeIf { it.isRedirect(15) }?.let { director ->
            director.invocationDispatch(15, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("openCustomerService")
        }
    }

    /**
     * The abstract members have no redirect slot here, so each subclass alone defines their
     * behaviour.
     */
    abstract fun init()

    abstract fun login()

    abstract fun getLogoutType(): Int

    abstract fun getExitType(): Int

    abstract fun logout()

    /**
     * Every payment field is nullable except gameData, so a subclass must handle missing values
     * itself.
     */
    abstract fun pay(
        orderAmount: Int?,
        productId: String?,
        productName: String?,
        productDesc: String?,
        currency: String?,
        productPrice: String?,
        orderId: String?,
        ext: String?,
        roleId: String?,
        roleName: String?,
        serverId: String?,
        gameData: GameData
    )

    /**
     * WillEnterGameCallback calls this with SDKData's gameData after a successful pre-entry check,
     * or after a failure whose errno is not -108; the default only logs the data.
     */
    open fun onEnterGame(data: GameData) {
        m__m?.takeIf { it.isRedirect(16) }?.let { director ->
            director.invocationDispatch(16, this@PlatformTemp, arrayOf<Any?>(data))
            Unit
        } ?: run {
            ComboLog.i("onEnterGame data:$data")
        }
    }

    open fun onCreateRole(data: GameData) {
        m__m?.takeIf { it.isRedirect(17) }?.let { director ->
            director.invocationDispatch(17, this@PlatformTemp, arrayOf<Any?>(data))
            Unit
        } ?: run {
            ComboLog.i("onCreateRole data:$data")
        }
    }

    open fun onLevelUp(data: GameData) {
        m__m?.takeIf { it.isRedirect(18) }?.let { director ->
            director.invocationDispatch(18, this@PlatformTemp, arrayOf<Any?>(data))
            Unit
        } ?: run {
            ComboLog.i("onLevelUp data:$data")
        }
    }

    /**
     * Returns null by default, both when no redirect applies and when the dispatch itself returns
     * null.
     */
    open fun getCallFuncName(): MutableList<String>? {
        return m__m?.takeIf { it.isRedirect(19) }?.let { director ->
            director.invocationDispatch(19, this@PlatformTemp, arrayOf<Any?>()) as MutableList<String>?
        } ?: run {
            null
        }
    }

    /**
     * Slots 20 to 31 cover the hooks named after activity callbacks, in order, and each default
     * only logs, so nothing happens unless a subclass or a redirect acts.
     */
    open fun onStart() {
        m__m?.takeIf { it.isRedirect(20) }?.let { director ->
            director.invocationDispatch(20, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("onStart")
        }
    }

    open fun onResume() {
        m__m?.takeIf { it.isRedirect(21) }?.let { director ->
            director.invocationDispatch(21, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("onResume")
        }
    }

    open fun onRestart() {
        m__m?.takeIf { it.isRedirect(22) }?.let { director ->
            director.invocationDispatch(22, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("onRestart")
        }
    }

    open fun onPause() {
        m__m?.takeIf { it.isRedirect(23) }?.let { director ->
            director.invocationDispatch(23, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("onPause")
        }
    }

    open fun onStop() {
        m__m?.takeIf { it.isRedirect(24) }?.let { director ->
            director.invocationDispatch(24, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("onStop")
        }
    }

    open fun onDestroy() {
        m__m?.takeIf { it.isRedirect(25) }?.let { director ->
            director.invocationDispatch(25, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("onDestroy")
        }
    }

    open fun onNewIntent(intent: Intent?) {
        m__m?.takeIf { it.isRedirect(26) }?.let { director ->
            director.invocationDispatch(26, this@PlatformTemp, arrayOf<Any?>(intent))
            Unit
        } ?: run {
            ComboLog.i("onNewIntent")
        }
    }

    open fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        // requestCode, permissions and grantResults enter the argument array in that order, and a
        // redirect handler must read them in the same order.
        m__m?.takeIf { it.isRedirect(27) }?.let { director ->
            director.invocationDispatch(27, this@PlatformTemp, arrayOf<Any?>(requestCode, permissions, grantResults))
            Unit
        } ?: run {
            ComboLog.i("onRequestPermissionsResult")
        }
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        m__m?.takeIf { it.isRedirect(28) }?.let { director ->
            director.invocationDispatch(28, this@PlatformTemp, arrayOf<Any?>(requestCode, resultCode, data))
            Unit
        } ?: run {
            ComboLog.i("onActivityResult")
        }
    }

    open fun onSaveInstanceState(outState: Bundle?) {
        m__m?.takeIf { it.isRedirect(29) }?.let { director ->
            director.invocationDispatch(29, this@PlatformTemp, arrayOf<Any?>(outState))
            Unit
        } ?: run {
            ComboLog.i("onSaveInstanceState")
        }
    }

    open fun onConfigurationChanged(newConfig: Configuration?) {
        m__m?.takeIf { it.isRedirect(30) }?.let { director ->
            director.invocationDispatch(30, this@PlatformTemp, arrayOf<Any?>(newConfig))
            Unit
        } ?: run {
            ComboLog.i("onConfigurationChanged")
        }
    }

    open fun onBackPressed() {
        m__m?.takeIf { it.isRedirect(31) }?.let { director ->
            director.invocationDispatch(31, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("onBackPressed")
        }
    }

    open fun onAppBackground() {
        m__m?.takeIf { it.isRedirect(32) }?.let { director ->
            director.invocationDispatch(32, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("onAppBackground")
        }
    }

    open fun onAppForward() {
        m__m?.takeIf { it.isRedirect(33) }?.let { director ->
            director.invocationDispatch(33, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("onAppForward")
        }
    }

    open fun attachBaseContext(context: Context) {
        // Slots 0 and 1 are used by no other method in this class, so they stay distinct from
        // slots 2 to 42.
        m__m?.takeIf { it.isRedirect(0) }?.let { director ->
            director.invocationDispatch(0, this@PlatformTemp, arrayOf<Any?>(context))
            Unit
        } ?: run {
            ComboLog.i("attachBaseContext")
        }
    }

    open fun appOnCreate(app: Application) {
        m__m?.takeIf { it.isRedirect(1) }?.let { director ->
            director.invocationDispatch(1, this@PlatformTemp, arrayOf<Any?>(app))
            Unit
        } ?: run {
            ComboLog.i("appOnCreate")
        }
    }

    open fun getProductList(param: Map<String, Any?>?) {
        // The two getProductList overloads use different slots, 34 and 40, so a redirect can tell
        // the map form apart from the currency-and-data form.
        m__m?.takeIf { it.isRedirect(34) }?.let { director ->
            director.invocationDispatch(34, this@PlatformTemp, arrayOf<Any?>(param))
            Unit
        } ?: run {
            ComboLog.i("getProductList")
        }
    }

    open fun getProductList(currency: String?, data: String?) {
        m__m?.takeIf { it.isRedirect(40) }?.let { director ->
            director.invocationDispatch(40, this@PlatformTemp, arrayOf<Any?>(currency, data))
            Unit
        } ?: run {
            // Both strings are concatenated as given, so a null argument appears as null in the
            // log.
            ComboLog.i("getProductList currency:" + currency + ", data:" + data)
        }
    }

    open fun getLoadUserAgreementResult(paramMap: Map<String, Any>?) {
        m__m?.takeIf { it.isRedirect(35) }?.let { director ->
            director.invocationDispatch(35, this@PlatformTemp, arrayOf<Any?>(paramMap))
            Unit
        } ?: run {
            // paramMap is logged through its toString, and a null map is logged as well.
            ComboLog.i("getLoadUserAgreementResult paramMap $paramMap")
        }
    }

    open fun guardian() {
        m__m?.takeIf { it.isRedirect(36) }?.let { director ->
            director.invocationDispatch(36, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("guardian")
        }
    }

    open fun realName() {
        m__m?.takeIf { it.isRedirect(37) }?.let { director ->
            director.invocationDispatch(37, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("realName")
        }
    }

    open fun bind() {
        m__m?.takeIf { it.isRedirect(38) }?.let { director ->
            director.invocationDispatch(38, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("bind")
        }
    }

    open fun getBindState(): String? {
        // The labeled return passes the dispatched value straight out, so a redirect may return
        // null even though the local default is an empty string.
        m__m?.takeIf { it.isRedirect(39) }?.let { director ->
            return@getBindState director.invocationDispatch(39, this@PlatformTemp, arrayOf<Any?>()) as String?
        }

        ComboLog.i("getBindState")
        return ""
    }

    open fun setProducts(productInfo: String?) {
        m__m?.takeIf { it.isRedirect(41) }?.let { director ->
            director.invocationDispatch(41, this@PlatformTemp, arrayOf<Any?>(productInfo))
            Unit
        } ?: run {
            // productInfo is logged as given, including null.
            ComboLog.i("setProducts data:$productInfo")
        }
    }

    open fun showPromotionalMessage() {
        // Slot 42 is the highest number used in this class.
        m__m?.takeIf { it.isRedirect(42) }?.let { director ->
            director.invocationDispatch(42, this@PlatformTemp, arrayOf<Any?>())
            Unit
        } ?: run {
            ComboLog.i("showPromotionalMessage")
        }
    }

}
