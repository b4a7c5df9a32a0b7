package com.torvinor.module.voice

/**
 * Maps the plain-text permission result to [resultCallback]: "0" means granted.
 */
internal class OsPermissionCallback(private val resultCallback: Function1<Boolean, Unit>) : PlainTextInvokeCallback() {

    override fun callbackPlainText(text: String?) {
        // Null or any text other than exactly "0" counts as not granted.
        if (text == "0") {
            resultCallback(true)
        } else {
            resultCallback(false)
        }
    }
}
