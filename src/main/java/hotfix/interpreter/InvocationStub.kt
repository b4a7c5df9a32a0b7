/*
 * An InvocationDispatcher that never redirects: isRedirect always returns false, reset does
 * nothing, and invocationDispatch throws CrashReportException if it is reached anyway.
 */
package hotfix.interpreter

import app.error.CrashReportException

class InvocationStub : InvocationDispatcher {
    override fun reset() {
    }

    override fun invocationDispatch(
        signature: String,
        type: Int,
        result: Any?,
        vararg args: Any?
    ): Any? {
        throw CrashReportException("should not be invoked with empty interpreter")
    }

    override fun isRedirect(signature: String, type: Int): Boolean {
        return false
    }
}
