/*
 * Hosts a screen whose UI behaviour comes from a replaceable interface event, found through an id
 * passed in the launch intent. onCreate reads interface_id, caches the event's elements manager
 * for findElementById, and binds this activity to the matching BaseActivityComboUIEvent. Later
 * destroy, back, predictive-back and activity-result callbacks are forwarded to that event object.
 * Every method first asks the companion director whether its own index is redirected; if so, it
 * hands the call and its arguments over and skips the rest of its body.
 */
package com.torvinor.support.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

open class BaseUIEventActivity : BaseActivity() {

    /**
     * Read from the launch intent's interface_id extra in onCreate; while it is null, no event is
     * looked up and every forwarding callback does nothing.
     */
    @JvmField
    var interfaceId: String? = null
    /**
     * Set only in onCreate when interfaceId is non-empty; findElementById returns null while it is
     * unset.
     */
    @JvmField
    var elementsManager: IElementsManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }
        super.onCreate(savedInstanceState)
        // super.onCreate may already have finished the activity; returning here leaves interfaceId
        // null, so the callbacks that follow forward nothing.
        if (isFinishing) {
            return
        }
        interfaceId = intent.getStringExtra("interface_id")
        if (!TextUtils.isEmpty(interfaceId)) {
            elementsManager =
                ReplaceableUIManager.getInterfaceEvent(interfaceId!!).elementsManager()
        }
        // Must run after interfaceId is assigned, because the event lookup depends on it.
        checkActivity()
    }

    override fun onDestroy() {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        super.onDestroy()
        getBaseActivityComboUIEvent()?.onDestroyed()
    }

    override fun onBackPressed() {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        // super.onBackPressed is never called, so the event object alone decides what back does;
        // with no event object, back is ignored.
        getBaseActivityComboUIEvent()?.onBackPressed()
    }

    override fun onBackInvoked() {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        // The predictive back callback goes to the same event handler as the back key.
        getBaseActivityComboUIEvent()?.onBackPressed()
    }


    fun findElementById(elementId: String): ComboElement? {
        if (m__m?.isRedirect(6) == true) {
            return m__m?.invocationDispatch(6, this, arrayOf(elementId)) as ComboElement?
        }
        return elementsManager?.getElement(elementId)
    }

    /**
     * Each call looks the event up again instead of caching it; an event of another type yields
     * null.
     */
    private fun getBaseActivityComboUIEvent(): BaseActivityComboUIEvent<*>? {
        if (m__m?.isRedirect(7) == true) {
            return m__m?.invocationDispatch(
                7,
                this,
                EmptyArgs.EMPTY
            ) as BaseActivityComboUIEvent<*>?
        }
        return (interfaceId?.let { ReplaceableUIManager.getInterfaceEvent(it) } as? BaseActivityComboUIEvent<*>)
    }

    private fun checkActivity() {
        if (m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, EmptyArgs.EMPTY)
            return
        }
        val activityEvent = getBaseActivityComboUIEvent()
        // Rebinds the event only when it currently holds a different activity instance.
        if (activityEvent?.activity != this) {
            activityEvent?.activity = (this)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, arrayOf(hasFocus))
            return
        }
        super.onWindowFocusChanged(hasFocus)
        // Reapplied every time focus returns, so the full-screen layout persists after other
        // windows have taken focus.
        if (hasFocus) {
            val decorView = window.decorView
            decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // hide navigation bar
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // hide status bar
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            // sticky immersive mode
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(requestCode, resultCode, data))
            return
        }
        getBaseActivityComboUIEvent()?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

    }

}
