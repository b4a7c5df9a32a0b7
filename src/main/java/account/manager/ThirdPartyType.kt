/*
 * Maps each ThirdPartyType to a display label and to its RiskVerifyActionType. Neither when has an
 * else branch, so adding a ThirdPartyType entry won't compile until both mappings cover it.
 */
package account.manager

import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.manager.ThirdPartyType

fun ThirdPartyType.toDisplayName() = when (this) {
    ThirdPartyType.GOOGLE -> "Google"
    ThirdPartyType.FACEBOOK -> "Facebook"
    ThirdPartyType.TWITTER -> "Twitter"
    ThirdPartyType.DISCORD -> "Discord"
}

fun ThirdPartyType.toRiskVerifyActionType() = when (this) {
    ThirdPartyType.GOOGLE -> RiskVerifyActionType.TYPE_GOOGLE
    ThirdPartyType.FACEBOOK -> RiskVerifyActionType.TYPE_FB
    ThirdPartyType.TWITTER -> RiskVerifyActionType.TYPE_TWITTER
    ThirdPartyType.DISCORD -> RiskVerifyActionType.TYPE_DISCORD
}
