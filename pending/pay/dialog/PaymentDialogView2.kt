package pay.dialog

import android.animation.Animator
import app.patch.Shared
import app.util2.StatusBarUtil
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import Shared.EmptyArgs

/**
 * Holds small adapters that hand dialog actions to caller-supplied functions.
 */
class PaymentDialogView2 {
    /**
     * 对支付 dialog 的窗口应用状态栏设置
     *
     * @param dialog 支付 dialog
     */
    class WindowFlagAction(private val dialog: PayDialog) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("3ed80bff", 0)) {
                director.invocationDispatch("3ed80bff", 0, this, *EmptyArgs.EMPTY)
                return
            }
            // Nothing happens when the dialog has no window. Otherwise the whole window is
            // switched to immersive mode.
            dialog.window?.let {
                StatusBarUtil.setImmersiveMode(it)
            }
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * This is a plain forwarder, so behaviour is whatever the caller supplied. The number passed
     * to Lambda matches the invoke parameter count, 0 here.
     */
    class DismissCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc4b", 0)) {
                director.invocationDispatch("-199ddc4b", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    class CancelCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc4a", 0)) {
                director.invocationDispatch("-199ddc4a", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    class ConfirmCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc49", 0)) {
                director.invocationDispatch("-199ddc49", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    class CloseCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc48", 0)) {
                director.invocationDispatch("-199ddc48", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    class RetryCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc47", 0)) {
                director.invocationDispatch("-199ddc47", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    class ContinueCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc46", 0)) {
                director.invocationDispatch("-199ddc46", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    class BackCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc45", 0)) {
                director.invocationDispatch("-199ddc45", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Arity 1. The chosen item is passed on unchanged.
     */
    class PayItemCallback(private val callback: Function1<PayItemBean, Unit>) : Lambda<Unit>(1), Function1<PayItemBean, Unit> {
        override fun invoke(payItemBean: PayItemBean) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-67c27335", 0)) {
                director.invocationDispatch("-67c27335", 0, this, payItemBean)
                return
            }
            callback.invoke(payItemBean)
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    class GameGoodCallback(private val callback: Function1<GameGoodItem, Unit>) : Lambda<Unit>(1), Function1<GameGoodItem, Unit> {
        override fun invoke(gameGoodItem: GameGoodItem) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-67c27333", 0)) {
                director.invocationDispatch("-67c27333", 0, this, gameGoodItem)
                return
            }
            callback.invoke(gameGoodItem)
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Arity 3. The arguments keep the order they arrive in.
     */
    class TitleContentCallback(private val callback: (String, CharSequence, Int) -> Unit) : Lambda<Unit>(3), (String, CharSequence, Int) -> Unit {
        override fun invoke(titleStr: String, contentStr: CharSequence, value: Int) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-67c27332", 0)) {
                director.invocationDispatch("-67c27332", 0, this, titleStr, contentStr, value)
                return
            }
            callback.invoke(titleStr, contentStr, value)
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Only the end of an animation does work: touch areas are recomputed once the dialog has
     * settled. Repeat, cancel and start do nothing beyond the redirect check.
     */
    class DialogAnimatorListener(private val dialogView: PaymentDialogView2) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-62cfa31a", 0)) {
                director.invocationDispatch("-62cfa31a", 0, this, animation)
                return
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-62cfa31a", 1)) {
                director.invocationDispatch("-62cfa31a", 1, this, animation)
                return
            }
            // Android animators also call onAnimationEnd after onAnimationCancel, so a cancelled
            // animation still refreshes the touch areas.
            dialogView.refreshTouchAreas()
        }

        override fun onAnimationCancel(animation: Animator) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-62cfa31a", 2)) {
                director.invocationDispatch("-62cfa31a", 2, this, animation)
                return
            }
        }

        override fun onAnimationStart(animation: Animator) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-62cfa31a", 3)) {
                director.invocationDispatch("-62cfa31a", 3, this, animation)
                return
            }
        }

        /**
         * Each nested class keeps its own static director, so redirecting one callback type leaves
         * the others untouched.
         */
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

}
