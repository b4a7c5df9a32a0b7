/*
 * Handles the acknowledge button of a notification dialog. It always runs onDone first. Only when
 * the button's action is EXTERNAL_LINK does it URL-decode the link and open it with a VIEW intent
 * started from the dialog's context.
 */
package com.landaren.zennorio.main.page

import android.content.Intent
import android.net.Uri
import app.dialog2.MessageRemarkDialog
import app.log.SoraLog
import com.landaren.zennorio.interfaces.NotifyMessage
import com.landaren.zennorio.interfaces.NotifyMessageButton
import java.net.URLDecoder

internal class OpenAckLinkAction(
    private val onDone: () -> Unit,
    private val message: NotifyMessage,
    private val dialog: MessageRemarkDialog
) : () -> Unit {
    override fun invoke() {
        onDone()
        if (message.ack_button.action == NotifyMessageButton.Action.EXTERNAL_LINK.name) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            // The link is URL-decoded before parsing, so a percent-encoded stored link becomes a
            // usable URI.
            val contentUrl = Uri.parse(URLDecoder.decode(message.ack_button.link))
            intent.data = contentUrl
            try {
                dialog.context.startActivity(intent)
            } catch (e: Exception) {
                SoraLog.debug("can't open this url ${message.ack_button.link}")
            }
        }
    }
}
