/*
 * Handles a notification-list response. If the data or its message list is null or empty, onEmpty
 * runs and nothing else happens. Otherwise the whole list is stored in
 * CloudDefaultConfig.notifyMessageList. Only messages whose timing is LOGIN are then passed to the
 * page, together with the same onEmpty callback. The page gets a copy made by toList, so later
 * changes to filtered do not reach it.
 */
package com.landaren.zennorio.main.page

import app.combo.CloudDefaultConfig
import app.log.SoraLog
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.ListNotifyMessageResp
import com.landaren.zennorio.interfaces.NotifyMessage

internal class NotifyListCallback(
    private val onEmpty: () -> Unit,
    private val page: MainGameHomePage
) : Function1<BaseEntity<ListNotifyMessageResp>, Unit> {

    override fun invoke(entity: BaseEntity<ListNotifyMessageResp>) {
        val messages = entity.data?.message
        // This branch covers both null data and a null message list.
        if (messages == null) {
            onEmpty()
            return
        }
        messages
            .run {
                if (isEmpty()) {
                    onEmpty()
                    // run is inline, so this return leaves invoke itself, not just the lambda.
                    return
                }

                // The unfiltered list is stored, including messages whose timing is not LOGIN.
                CloudDefaultConfig.notifyMessageList = this
                // Only messages meant for the login moment are shown here.
                val filtered = ArrayList<NotifyMessage>()
                forEach { notifyMessage ->
                    SoraLog.debug("Checking message timing: ${notifyMessage.timing}")
                    // This is a case-sensitive string match against the enum constant name; for
                    // example, a timing of "LOGIN" passes and "login" does not.
                    if (notifyMessage.timing == NotifyMessage.NotifyTiming.LOGIN.name) {
                        filtered.add(notifyMessage)
                    }
                }

                SoraLog.debug("Filtered messages size: ${filtered.size}")

                // filtered can be empty here even when messages was not, for example when every
                // timing is SPLASH.
                page.onNotifyMessages(
                    messages = filtered.toList(),
                    onEmpty = onEmpty
                )
            }
    }
}
