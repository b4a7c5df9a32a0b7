/*
 * Turns lifecycle actions into upgrade network calls and hands their results to the
 * UpgradeCallback given at construction. bindObserver routes three request types to
 * loadLatestRelease, checkLatestRelease and reportStrategy. Each of these takes a reactive source
 * from a lazily built UpgradeModel, applies the shared schedulers and subscribes. Success values
 * go through static companion helpers that call onLatestRelease, showRedDot or onBeanReceived on
 * the callback. Each method, and the protocol and model getters, first asks m__m whether its index
 * is redirected. If it is, the arguments go to invocationDispatch and the method's own body is
 * skipped.
 */
package app.upgrade2

import app.netcall.ApiErrorHandler
import app.upgrade.UpdateListener
import app.upgrade.model.UpgradeModel
import app.upgrade.protocol.UpgradeCallback
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lifecycle.Action
import lifecycle.LifecycleBinder
import Shared.EmptyArgs

class UpgradePresenter(protocol: UpgradeCallback) : LifecycleBinder {

    /**
     * Returns the constructor argument, unless index 0 is redirected, in which case the dispatched
     * result is cast to UpgradeCallback.
     */
    val protocol: UpgradeCallback = protocol
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("101aeb33", 0)) {
                return runtimeDirector.invocationDispatch("101aeb33", 0, this, *EmptyArgs.EMPTY) as UpgradeCallback
            }
            return field
        }

    override fun bindObserver(action: Action) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("101aeb33", 2)) {
            runtimeDirector.invocationDispatch("101aeb33", 2, this, action)
        } else {
            // Any action that is not one of these three request types falls through and is
            // ignored.
            when (action) {
                is UpgradeCallback.CheckUpgradeRequest -> {
                    loadLatestRelease()
                }
                is UpgradeCallback.UpgradeStartRequest -> {
                    checkLatestRelease(action.listener)
                }
                is UpgradeCallback.ReportStrategyRequest -> {
                    reportStrategy(action.strategy)
                }
            }
        }
    }

    /**
     * Nothing is built until the model getter first runs; later requests reuse the same
     * UpgradeModel instance.
     */
    private val modelLazy = lazy { UpgradeModel() }

    val model: UpgradeModel
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("101aeb33", 1)) {
                return runtimeDirector.invocationDispatch("101aeb33", 1, this, *EmptyArgs.EMPTY) as UpgradeModel
            }
            return modelLazy.value
        }

    /**
     * Fetches the latest release for an upgrade the user started, so the listener learns of both
     * success and failure. If getLatestRelease returns null, nothing is subscribed and neither the
     * listener nor the callback is called.
     */
    fun checkLatestRelease(listener: UpdateListener?) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("101aeb33", 3)) {
            runtimeDirector.invocationDispatch("101aeb33", 3, this, listener)
        } else {
            model.getLatestRelease()?.let {
                it.applySchedulers()
            }?.let {
                // Success passes the item and listener on to onLatestReleaseWithCallback. Errors
                // go through an ApiErrorHandler whose lambda ignores its three arguments and calls
                // notifyFailed with the same listener.
                it.subscribe({ item ->
                    onLatestReleaseWithCallback(this, listener, item)
                }, ApiErrorHandler(false, false) { _, _, _ ->
                    protocol.notifyFailed(listener)
                })
            }
        }
    }

    /**
     * Fetches the same latest release, but only to drive showRedDot. Errors use a default
     * ApiErrorHandler, so the callback hears nothing when the request fails.
     */
    fun loadLatestRelease() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("101aeb33", 4)) {
            runtimeDirector.invocationDispatch("101aeb33", 4, this, *EmptyArgs.EMPTY)
        } else {
            model.getLatestRelease()?.let {
                it.applySchedulers()
            }?.let {
                it.subscribe({ item ->
                    onLatestReleaseReceived(this, item)
                }, ApiErrorHandler())
            }
        }
    }

    /**
     * Uses an early return instead of an else branch, but follows the same redirect-then-run order
     * as the other methods.
     */
    fun reportStrategy(bean: ReportStrategyVoBean) {
        m__m?.let {
            if (it.isRedirect("101aeb33", 5)) {
                it.invocationDispatch("101aeb33", 5, this, bean)
                return
            }
        }
        model.reportStrategy(bean)?.let {
            it.applySchedulers()
        }?.let {
            // This bean is the BaseBean<Any> response, not the ReportStrategyVoBean argument it
            // shadows.
            it.subscribe({ bean ->
                onReportResponse(this, bean)
            }, ApiErrorHandler())
        }
    }

    companion object {
        // Hotfix hook, set by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The helpers are static and take the presenter explicitly, so a redirected call passes
         * null as the receiver and the presenter as the first argument.
         */
        private fun onLatestReleaseWithCallback(
            presenter: UpgradePresenter,
            listener: UpdateListener?,
            it: LatestReleaseBean
        ) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("101aeb33", 7)) {
                runtimeDirector.invocationDispatch("101aeb33", 7, null, presenter, listener, it)
            } else {
                presenter.protocol.onLatestRelease(it, listener)
            }
        }

        private fun onLatestReleaseReceived(presenter: UpgradePresenter, bean: LatestReleaseBean) {
            m__m?.let {
                if (it.isRedirect("101aeb33", 8)) {
                    it.invocationDispatch("101aeb33", 8, null, presenter, bean)
                    return
                }
            }
            presenter.protocol.showRedDot(bean)
        }

        private fun onReportResponse(presenter: UpgradePresenter, bean: BaseBean<Any>) {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("101aeb33", 9)) {
                runtimeDirector.invocationDispatch("101aeb33", 9, null, presenter, bean)
            } else {
                presenter.protocol.onBeanReceived(bean)
            }
        }
    }
}
