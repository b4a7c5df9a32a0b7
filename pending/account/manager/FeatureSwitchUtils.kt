package account.manager

import app.env.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchInfo
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchStatusMap

fun SwitchStatusMap.isCommonQuestionEntryEnabled() =
    commonQuestionEntry.isSwitchEnabled()

fun SwitchStatusMap.isPasswordResetEntryEnabled() =
    passwordResetEntry.isSwitchEnabled()

fun SwitchStatusMap.isAccountRegisterTabEnabled() =
    accountRegisterTab.isSwitchEnabled()

fun SwitchStatusMap.isGoogleLoginEnabled() =
    googleLogin.isSwitchEnabled()

fun SwitchStatusMap.isTwitterLoginEnabled() =
    twitterLogin.isSwitchEnabled()

fun SwitchStatusMap.isFacebookLoginEnabled() =
    facebookLogin.isSwitchEnabled()

fun SwitchStatusMap.isThirdPartyBindEmailEnabled() =
    thirdPartyBindEmail.isSwitchEnabled()

/**
 * Null when enableUiV2 is absent, so callers can tell a missing switch from a disabled one.
 */
fun SwitchStatusMap.getEnableUiV2Flag() =
    enableUiV2?.isSwitchEnabled()

fun SwitchInfo.isSwitchEnabled(): Boolean {
    // On only if enabled and the running app version is not listed. For example, enabled=true with
    // the current version in disabledVersions gives false.
    return enabled && !disabledVersions.contains(TorvoVexInfo.instance.appVersion)
}
