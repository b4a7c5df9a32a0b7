/*
 * Adapts a three-argument callback taking a title, content and index. Both invoke and
 * onTitleContent forward all three values unchanged, in the same order.
 */
package pay.dialog

class TitleContentCallbackWrapper(
    private val callback: (String, CharSequence, Int) -> Unit
) : ((String, CharSequence, Int) -> Unit) {

    override fun invoke(titleStr: String, contentStr: CharSequence, index: Int) {
        onTitleContent(titleStr, contentStr, index)
    }

    fun onTitleContent(titleStr: String, contentStr: CharSequence, index: Int) {
        callback.invoke(titleStr, contentStr, index)
    }

}
