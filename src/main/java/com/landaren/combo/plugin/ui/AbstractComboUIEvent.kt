/*
 * Provides the shared base for a UI event whose lifecycle presenter is started and stopped around
 * the concrete show() and close() hooks, and which records itself on UIStack when the presenter
 * asks for tracking. Incoming updates, messages, back presses, destruction and activity results
 * are forwarded to listeners. Each listener slot holds one listener, and registering replaces the
 * previous one. Element lookups are delegated to the elements manager.
 */
package com.landaren.combo.plugin.ui

import android.app.Activity
import android.content.Intent
import com.landaRen.support.utils.LogUtils

abstract class AbstractComboUIEvent<out T : IUILifecycle>(
    interfaceId: String,
    elementsManager: IElementsManager = DefaultElementsManager(interfaceId)
) : IComboUIEvent {

    abstract val lifecyclePresenter: T

    val interfaceId = interfaceId

    override fun updateUI(elements: List<ComboElement>) {
        updateElementListener.invoke(elements)
    }

    abstract fun close()

    abstract fun show()

    /**
     * Tears down in the reverse order of showUI(): it leaves UIStack first, then destroys the
     * presenter, then closes.
     */
    override fun closeUI() {
        if (lifecyclePresenter.needTraceUIStack()) {
            LogUtils.i("UIStack log remove $interfaceId")
            UIStack.remove(this)
        }
        lifecyclePresenter.onDestroy()
        close()
    }

    /**
     * The presenter's onCreate() runs before the push and before show(), so the presenter is ready
     * when the UI appears.
     */
    override fun showUI() {
        lifecyclePresenter.onCreate()
        if (lifecyclePresenter.needTraceUIStack()) {
            LogUtils.i("UIStack log push $interfaceId")
            UIStack.push(this)
        }
        show()
    }

    private val elementsManager: IElementsManager = elementsManager

    override fun elements(): List<ComboElement> = elementsManager.elements()

    fun elementsManager(): IElementsManager {
        return elementsManager
    }

    fun findElementById(elementId: String): ComboElement {
        return elementsManager.getElement(elementId)
    }

    internal var activityLikeListener: IActivityLikeListener? = null

    override fun eventId(): String = interfaceId

    internal var defaultPresenter: IUILifecycle? = null

    /**
     * Starts as a no-op, so updateUI() does nothing until a listener is registered.
     */
    private var updateElementListener: (List<ComboElement>) -> Unit = {
    }


    private var notifyMessageListener: (Int, String) -> Unit = { _, _ ->
    }

    var providedActivity: Activity? = null
        private set

    /**
     * With no listener registered, the back press is silently dropped.
     */
    override fun onBackPressed() {
        activityLikeListener?.onBackPressed()
    }

    override fun onDestroyed() {
        activityLikeListener?.onDestroyed()
    }

    override fun notifyMessage(code: Int, msgParams: String) {
        notifyMessageListener.invoke(code, msgParams)
    }

    fun registerActivityLikeListener(activityLikeListener: IActivityLikeListener) {
        this.activityLikeListener = activityLikeListener
    }

    /**
     * Replaces any earlier listener instead of adding to it.
     */
    fun registerUpdateListener(updateElementListener: (List<ComboElement>) -> Unit) {
        this.updateElementListener = updateElementListener
    }

    fun registerDefaultUILifecycle(defaultPresenter: IUILifecycle) {
        this.defaultPresenter = defaultPresenter
    }

    fun registerNotifyMessageListener(notifyMessageListener: (Int, String) -> Unit) {
        this.notifyMessageListener = notifyMessageListener
    }

    // The provided activity is only available while showUI() runs.
    fun showUI(providedActivity: Activity?) {
        this.providedActivity = providedActivity
        // The finally block clears the field even when showUI() throws, so the activity reference
        // never outlives the call.
        try {
            showUI()
        } finally {
            this.providedActivity = null
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityLikeListener?.onActivityResult(requestCode, resultCode, data)
    }
}
