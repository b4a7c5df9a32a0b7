/*
 * Closed set of bridge events; the singleton objects carry no data, while Close carries an integer
 * code.
 */
package app.auth.result

import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType

sealed interface BridgeEvent {
    object Init : BridgeEvent
    object Back : BridgeEvent
    data class Close(
        val code: Int
    ) : BridgeEvent
    object Retry : BridgeEvent
    /**
     * Bundles the requested third-party token type with success and failure callbacks, each taking
     * a string.
     */
    data class NeedGetThirdToken(
        val thirdTokenType: TorvoVexWebviewThirdPartyType,
        val onGetThirdTokenSuccess: (String) -> Unit,
        val onGetThirdTokenFailure: (String) -> Unit
    ) : BridgeEvent
    object Cancel : BridgeEvent
    object Reload : BridgeEvent
}
