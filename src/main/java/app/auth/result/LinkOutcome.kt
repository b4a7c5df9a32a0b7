/*
 * Nested results give a third-party email or an SdkException; not sealed, so when needs else.
 */
package app.auth.result

import app.account.SdkException

interface LinkOutcome {
    data class NeedLinkExisting(val thirdPartyEmail: String) : LinkOutcome

    data class NeedCreateNew(val thirdPartyEmail: String) : LinkOutcome

    data class Failure(val exception: SdkException) : LinkOutcome
}
