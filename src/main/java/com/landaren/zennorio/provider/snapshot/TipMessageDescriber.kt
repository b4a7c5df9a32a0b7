/*
 * On invoke, tags the dialog's tv_message view with "l10n:" plus the key, and does nothing if that
 * view is absent.
 */
package com.landaren.zennorio.provider.snapshot

import android.widget.TextView
import commonres.R
import app.dialog2.MessageRemarkDialog

internal class TipMessageDescriber(
    private val dialog: MessageRemarkDialog,
    private val l10nKey: String
) : () -> Unit {
    override fun invoke() {
        dialog.contentLayout.findViewById<TextView>(R.id.tv_message)?.contentDescription =
            "l10n:$l10nKey"
    }

}
