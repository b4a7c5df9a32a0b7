package app.auth.result

import app.account.SdkException

/** Told the action ticket and the account info that came with it. */
interface ActionTicketCallback {
    fun onSuccess(ticket: String, userInfo: Map<String, Any>)

    fun onFailure(exception: SdkException)
}
