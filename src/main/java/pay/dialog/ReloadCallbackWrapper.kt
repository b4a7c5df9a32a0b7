/*
 * Wraps a no-argument reload callback and forwards each call unchanged.
 */
package pay.dialog

class ReloadCallbackWrapper(
    private val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        callback.invoke()
    }
}
