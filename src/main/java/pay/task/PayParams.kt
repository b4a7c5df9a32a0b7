/*
 * Carries the inputs that payment tasks read: an optional goods item and pay item that can be
 * replaced, the loading dialog that CheckTeenagerTask dismisses before finishing, and two
 * callbacks. Every accessor first checks the companion RuntimeDirector. When it redirects that
 * accessor's index, the getter returns the dispatched value cast to the property type and the
 * setter skips storing. Otherwise the plain backing fields are read and written.
 */
package pay.task

import androidx.appcompat.app.AppCompatDialog
import app.dialog2.LoadingDialog
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Both items default to null, and showDesDialogBlock defaults to a lambda that ignores its three
 * arguments; loading and needAddToNoticeDialogBlock must be supplied.
 */
class PayParams(
    gameGoodItem: GameGoodItem? = null,
    payItem: PayItemBean? = null,
    loading: LoadingDialog,
    showDesDialogBlock: (String, CharSequence, Int) -> Unit = { _, _, _ -> },
    needAddToNoticeDialogBlock: (AppCompatDialog) -> Unit,
) {
    companion object {
        /**
         * Accessors use indices 0 to 6 under one shared key in declaration order, so each index
         * identifies exactly one getter or setter.
         */
        var m__m: RuntimeDirector? = null
    }

    var gameGoodItem: GameGoodItem? = gameGoodItem
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("50e1bbe5", 0)) {
                // The dispatched result is cast, so a redirect returning another type throws
                // ClassCastException here; null passes because the type is nullable.
                return m__m.invocationDispatch("50e1bbe5", 0, this, *EmptyArgs.EMPTY) as GameGoodItem?
            }
            return field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("50e1bbe5", 1)) {
                m__m.invocationDispatch("50e1bbe5", 1, this, value)
                return
            }
            field = value
        }

    var payItem: PayItemBean? = payItem
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("50e1bbe5", 2)) {
                return m__m.invocationDispatch("50e1bbe5", 2, this, *EmptyArgs.EMPTY) as PayItemBean?
            }
            return field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("50e1bbe5", 3)) {
                m__m.invocationDispatch("50e1bbe5", 3, this, value)
                return
            }
            field = value
        }

    val loading: LoadingDialog = loading
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("50e1bbe5", 4)) {
                return m__m.invocationDispatch("50e1bbe5", 4, this, *EmptyArgs.EMPTY) as LoadingDialog
            }
            return field
        }

    // A cast to a function type cannot be checked at run time because of erasure, hence the
    // suppression.
    @Suppress("UNCHECKED_CAST")
    val showDesDialogBlock: (String, CharSequence, Int) -> Unit = showDesDialogBlock
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("50e1bbe5", 5)) {
                return m__m.invocationDispatch("50e1bbe5", 5, this, *EmptyArgs.EMPTY) as (String, CharSequence, Int) -> Unit
            }
            return field
        }

    @Suppress("UNCHECKED_CAST")
    val needAddToNoticeDialogBlock: (AppCompatDialog) -> Unit = needAddToNoticeDialogBlock
        get() {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("50e1bbe5", 6)) {
                return m__m.invocationDispatch("50e1bbe5", 6, this, *EmptyArgs.EMPTY) as (AppCompatDialog) -> Unit
            }
            return field
        }
}
