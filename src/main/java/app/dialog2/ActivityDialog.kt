/*
 * Dialog base tied to an Activity that reapplies StatusBarUtils2's immersive setup to its window
 * after creation and on every focus change, gained or lost. On attach it runs FontApplier over the
 * decor view, then posts a TriggerSystemFont event. Each override first asks runtimeDirector
 * whether its own index is redirected; if so, invocationDispatch runs and the whole normal body is
 * skipped, the super call included.
 */
package app.dialog2

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import android.app.Activity
import android.os.Bundle
import app.util2.EventBus
import app.util2.FontApplier
import app.util.StatusBarUtils2
import Shared.EmptyArgs

open class ActivityDialog(activity: Activity) : ContainerDialog(activity) {

    companion object {
        /**
         * Shared by every instance; while it is null, every override runs its own body.
         */
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onAttachedToWindow() {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("-6ac3228", 2)) {
                hotfix.invocationDispatch("-6ac3228", 2, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onAttachedToWindow()
        window?.decorView?.let { FontApplier.applyFont(it) }

        EventBus.post(TriggerSystemFont())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("-6ac3228", 0)) {
                hotfix.invocationDispatch("-6ac3228", 0, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        window?.let { StatusBarUtils2.setImmersiveWindow(it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("-6ac3228", 1)) {
                hotfix.invocationDispatch("-6ac3228", 1, this, hasFocus)
                return
            }
        }
        super.onWindowFocusChanged(hasFocus)
        window?.let { StatusBarUtils2.setImmersiveWindow(it) }
    }
}
