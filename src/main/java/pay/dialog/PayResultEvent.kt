/*
 * Wraps a PayResult2 as a bus event and gives it data-class-style members: a result getter,
 * component1, copy, toString, hashCode and equals, all based only on the wrapped result. Each
 * member first reads the shared companion runtimeDirector. When it is set and isRedirect returns
 * true for this class key and the member's index, the call goes to invocationDispatch and that
 * result is returned instead. Otherwise the local logic runs.
 */
package pay.dialog

import app.pay2.PayResult2
import app.util2.BusEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.Serializable
import Shared.EmptyArgs

class PayResultEvent(
    result: PayResult2,
) : BusEvent, Serializable {

    private val resultValue: PayResult2 = result

    val result: PayResult2
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-5ac7a74e", 0)) {
                // The dispatched value is cast with as, so a director that returns another type or
                // null makes this throw instead of falling back to resultValue.
                return director.invocationDispatch("-5ac7a74e", 0, this, *EmptyArgs.EMPTY) as PayResult2
            }
            return resultValue
        }

    operator fun component1(): PayResult2 {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-5ac7a74e", 1)) {
            return director.invocationDispatch("-5ac7a74e", 1, this, *EmptyArgs.EMPTY) as PayResult2
        }
        return resultValue
    }

    /**
     * The default argument keeps the current result, so copy() with no arguments yields a separate
     * event that equals this one.
     */
    fun copy(result: PayResult2 = resultValue): PayResultEvent {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-5ac7a74e", 2)) {
            return director.invocationDispatch("-5ac7a74e", 2, this, result) as PayResultEvent
        }
        return PayResultEvent(result)
    }

    override fun toString(): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-5ac7a74e", 4)) {
            return director.invocationDispatch("-5ac7a74e", 4, this, *EmptyArgs.EMPTY) as String
        }
        return "PayResultEvent(result=$resultValue)"
    }

    override fun hashCode(): Int {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-5ac7a74e", 5)) {
            return director.invocationDispatch("-5ac7a74e", 5, this, *EmptyArgs.EMPTY) as Int
        }
        return resultValue.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-5ac7a74e", 6)) {
            return director.invocationDispatch("-5ac7a74e", 6, this, other) as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is PayResultEvent) {
            return false
        }
        // Two events are equal exactly when their results are equal, which matches hashCode
        // hashing only resultValue.
        return resultValue == other.resultValue
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
