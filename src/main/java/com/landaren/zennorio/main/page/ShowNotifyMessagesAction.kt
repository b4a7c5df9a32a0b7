/*
 * Shows notification messages through the page. An empty list runs onEmpty directly, and any other
 * list is handed to onNotifyMessages along with onEmpty.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.interfaces.NotifyMessage

internal class ShowNotifyMessagesAction(
    private val messages: List<NotifyMessage>,
    private val onEmpty: () -> Unit,
    private val page: MainGameHomePage
) : () -> Unit {

    override fun invoke() {
        if (messages.isEmpty()) {
            onEmpty()
            return
        }
        page.onNotifyMessages(messages, onEmpty)
    }
}
