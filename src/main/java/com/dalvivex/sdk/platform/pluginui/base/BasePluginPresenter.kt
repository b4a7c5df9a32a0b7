/*
 * Ties a plugin presenter to activity lifecycle events. Constructing one registers it with
 * LifecycleManager, onDestroy unregisters it, and update handles the status objects that arrive in
 * between. Before its own body, each member checks the shared m__m director. If m__m reports a
 * redirect for that member's index, the call goes to invocationDispatch and the body is skipped.
 */
package com.dalvivex.sdk.platform.pluginui.base

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.mvp.BaseInterfacePresenter
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel
import java.util.Observable
import java.util.Observer

/**
 * 插件层Presenter基类
 */
abstract class BasePluginPresenter<Self: BasePluginPresenter<Self, V>, V: BaseMvpModel>(
    private val interfaceIdValue: String,
    private val model: V
): BaseInterfacePresenter<V>(model), Observer {

    /**
     * This field is held in the companion, so every subclass instance sees the same value; while
     * it is null, every member runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    val interfaceId: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, arrayOf<Any?>()) as String
            }
            return interfaceIdValue
        }

    /**
     * Registration runs in the base init, before subclass initializers, so update can reach a
     * subclass that is not fully built; the only unregister call here is in onDestroy.
     */
    init {
        LifecycleManager.registerActivityObserver(this)
    }
    override fun onDestroy() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>())
            return
        }
        // The parent teardown runs first, and unregistering follows it.
        super.onDestroy()
        LifecycleManager.unregisterActivityObserver(this)
    }

    /**
     * Only two statuses are handled; any other value, null included, falls into the empty else
     * branch.
     */
    override fun update(activityItem: Observable?, activityStatus: Any?) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(activityItem, activityStatus))
            return
        }

        when(activityStatus) {
            ActivityStatus.ON_ACTIVITY_RESULT -> {
                // The three values are concatenated with no separator, so requestCode 3,
                // resultCode -1 and data null log "result:3-1null".
                val result = (activityStatus as ActivityStatus).activityResultData
                if (result != null) {
                    LogUtils.i("result:"  +
                        result.requestCode + result.resultCode + result.data
                    )
                }
            }
            ActivityStatus.ON_RESUME -> {
                // The shared "Common.LoadingToast" event is looked up again on each resume and
                // closed.
                var loadingUI = ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast")
                loadingUI.closeUI()
            }
            else -> {}
        }
    }
}
