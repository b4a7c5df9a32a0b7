/*
 * Wraps popup and dialog dismissal, animator and drawable animation events, and LiveData changes
 * as small callback objects, and holds a shared switchLoading flag. Every method first reads its
 * own class's static m__m director. If m__m is set and isRedirect accepts the class's string id
 * with the method's index, invocationDispatch receives the call and the local body is skipped.
 * Otherwise the local body runs: dismissing a window or dialog, logging, or forwarding a value.
 * The only state shared across classes is switchLoading, which DrawableAnimationCallback clears
 * when a drawable animation ends.
 */
package dialog

import android.animation.Animator
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.dialog2.MessageRemarkDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.FunctionAdapter
import Shared.EmptyArgs

object AnimatedDialogView {

    /** True while the loading animation of the dialog runs. */
    var switchLoading = false

    /**
     * Wraps [PopupWindow.dismiss] as a function.
     * */
    class PopupDismissCallback(private val window: PopupWindow) : () -> Unit {
        override fun invoke() {
            dismissWindow()
        }

        private fun dismissWindow() {
            val director = m__m
            // A redirect replaces window.dismiss entirely, so the popup stays open unless the
            // dispatched code closes it.
            if (director != null && director.isRedirect("-4aea3a51", 0)) {
                director.invocationDispatch("-4aea3a51", 0, this, *EmptyArgs.EMPTY)
                return
            }
            window.dismiss()
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }
    /**
     * 对 [PopupWindow.dismiss] 使用的 [kotlin.jvm.functions.Function0]
     * */
    class PopupWindowDismisser(private val window: PopupWindow) : () -> Unit {
        override fun invoke() {
            dismissWindow()
        }

        private fun dismissWindow() {
            val director = m__m
            // Same check as PopupDismissCallback, but under its own id and its own m__m, so each
            // class can be redirected separately.
            if (director != null && director.isRedirect("7c0b327d", 0)) {
                director.invocationDispatch("7c0b327d", 0, this, *EmptyArgs.EMPTY)
                return
            }
            window.dismiss()
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Lets MessageRemarkDialog.dismiss be passed wherever a no-argument Kotlin function is
     * expected.
     */
    class DialogDismissCallback(private val messageRemarkDialog: MessageRemarkDialog) : () -> Unit {
        override fun invoke() {
            dismissDialog()
        }

        private fun dismissDialog() {
            val director = m__m
            if (director != null && director.isRedirect("6a6bf9", 0)) {
                director.invocationDispatch("6a6bf9", 0, this, *EmptyArgs.EMPTY)
                return
            }
            messageRemarkDialog.dismiss()
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * The four callbacks share one id but use separate indexes (repeat 0, end 1, cancel 2, start
     * 3), so each can be redirected alone; without a redirect, only onAnimationStart does
     * anything.
     */
    class AnimationLogListener: Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            val director = m__m
            if (director != null && director.isRedirect("21d8ec97", 3)) {
                director.invocationDispatch("21d8ec97", 3, this, animation)
                return
            }
            // Logs the animator's hash code under the DEV_ANIM tag, so starts of different
            // animators can be told apart in the log.
            Log.i("DEV_ANIM", "disappearing ${animation.hashCode()} start")
        }
        override fun onAnimationEnd(animation: Animator) {
            val director = m__m
            if (director != null && director.isRedirect("21d8ec97", 1)) {
                director.invocationDispatch("21d8ec97", 1, this, animation)
                return
            }
        }
        override fun onAnimationCancel(animation: Animator) {
            val director = m__m
            if (director != null && director.isRedirect("21d8ec97", 2)) {
                director.invocationDispatch("21d8ec97", 2, this, animation)
                return
            }
        }
        override fun onAnimationRepeat(animation: Animator) {
            val director = m__m
            if (director != null && director.isRedirect("21d8ec97", 0)) {
                director.invocationDispatch("21d8ec97", 0, this, animation)
                return
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Forwards start and end events to the base Animatable2Compat callback, then clears the
     * loading flag on end.
     */
    class DrawableAnimationCallback(private val animatedDialogView: AnimatedDialogView) : Animatable2Compat.AnimationCallback() {

        override fun onAnimationStart(drawable: Drawable?) {
            val director = m__m
            if (director != null && director.isRedirect("-464a3d0", 0)) {
                director.invocationDispatch("-464a3d0", 0, this, drawable)
                return
            }
            super.onAnimationStart(drawable)
        }

        override fun onAnimationEnd(drawable: Drawable?) {
            val director = m__m
            if (director != null && director.isRedirect("-464a3d0", 1)) {
                director.invocationDispatch("-464a3d0", 1, this, drawable)
                return
            }
            super.onAnimationEnd(drawable)

            // Runs after super and only on the non-redirected path, so a redirected end leaves
            // switchLoading as it was.
            animatedDialogView.switchLoading = false
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Observer that passes each changed value to [function].
     * */
    class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            val director = m__m
            if (director != null && director.isRedirect("1eee4c0", 0)) {
                director.invocationDispatch("1eee4c0", 0, this, value)
                return
            }
            function(value)
        }

        /**
         * Returning the wrapped function lets equals and hashCode compare the lambda rather than
         * the wrapper's identity.
         */
        override fun getFunctionDelegate(): Function<*> {
                val director = m__m
                if (director != null && director.isRedirect("1eee4c0", 1)) {
                    return director.invocationDispatch("1eee4c0", 1, this, *EmptyArgs.EMPTY) as Function<*>
                }
                return function
            }

        override fun equals(other: Any?): Boolean {
            val director = m__m
            if (director != null && director.isRedirect("1eee4c0", 2)) {
                return director.invocationDispatch("1eee4c0", 2, this, other) as Boolean
            }
            // Any Observer that is also a FunctionAdapter with an equal delegate matches. For
            // example, two FunctionObserver wrappers built around the same lambda instance are
            // equal, so a lookup keyed by observer finds the first wrapper through a fresh one.
            return other is Observer<*> && other is FunctionAdapter
                && functionDelegate == other.functionDelegate
        }

        override fun hashCode(): Int {
            val director = m__m
            if (director != null && director.isRedirect("1eee4c0", 3)) {
                return director.invocationDispatch("1eee4c0", 3, this, *EmptyArgs.EMPTY) as Int
            }
            // Hashes the delegate to stay consistent with equals, so equal wrappers share one
            // function and therefore one hash code.
            return functionDelegate.hashCode()
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }
}
