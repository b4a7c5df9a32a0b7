/*
 * Supplies a Handler bound to the main Looper and serves as the initializer of a lazy value; when
 * the private runtimeDirector is set and reports a redirect, invocationDispatch supplies the
 * Handler instead.
 */
package app.util2

import android.os.Handler
import android.os.Looper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

object MainHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        var runtimeDirector = runtimeDirector
        val result: Handler
        if (runtimeDirector != null && runtimeDirector.isRedirect("44a6a4f2", 0)) {
            result =
                runtimeDirector.invocationDispatch("44a6a4f2", 0, this, *EmptyArgs.EMPTY) as Handler
        } else {
            result = Handler(Looper.getMainLooper())
        }
        return result
    }

    private var runtimeDirector: RuntimeDirector? = null
}
