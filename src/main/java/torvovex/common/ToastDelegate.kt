/*
 * Sends messages to a replaceable display, or to DefaultToast when none is set.
 */
package torvovex.common

import app.env.MessageDisplay

internal object ToastDelegate : MessageDisplay {
    var delegate: MessageDisplay? = null

    override fun show(text: String) {
        delegate?.show(text) ?: DefaultToast.show(text)
    }
}
