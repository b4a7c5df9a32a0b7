/*
 * Adapts a throwable failure to the (Int, String?) error callback, reporting code 0 with an empty
 * message, so the throwable's details reach only a redirect.
 */
package V3

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PollErrorCallback(
    private val onError: (Int, String?) -> Unit,
) : (Throwable) -> Unit {
    companion object {
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun invoke(e: Throwable) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-51c2d809", 0)) {
            runtimeDirector.invocationDispatch("-51c2d809", 0, this, e)
            return
        }

        onError(0, "")
    }

}
