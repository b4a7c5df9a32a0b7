/*
 * Extension readers on SwitchStatusMap that each report whether one switch is on, all sharing the
 * same enabled-and-version check.
 */
package account.manager

import app.env.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchInfo
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchStatusMap

internal fun SwitchStatusMap.isCommonQuestionEntryEnabled() =
    commonQuestionEntry.isSwitchEnabled()

internal fun SwitchStatusMap.isPasswordResetEntryEnabled() =
    passwordResetEntry.isSwitchEnabled()

internal fun SwitchStatusMap.isAccountRegisterTabEnabled() =
    accountRegisterTab.isSwitchEnabled()

internal fun SwitchStatusMap.isGoogleLoginEnabled() =
    googleLogin.isSwitchEnabled()

internal fun SwitchStatusMap.isTwitterLoginEnabled() =
    twitterLogin.isSwitchEnabled()

internal fun SwitchStatusMap.isFacebookLoginEnabled() =
    facebookLogin.isSwitchEnabled()

internal fun SwitchStatusMap.isThirdPartyBindEmailEnabled() =
    thirdPartyBindEmail.isSwitchEnabled()

/**
 * enableUiV2 is nullable, so this returns null, not false, when that switch is absent.
 */
internal fun SwitchStatusMap.getEnableUiV2Flag() =
    enableUiV2?.isSwitchEnabled()

internal fun SwitchInfo.isSwitchEnabled(): Boolean {
    // A switch counts as on only when it is enabled and the running appVersion is not listed in
    // disabledVersions. For example, an enabled switch whose disabledVersions contains the current
    // version yields false.
    return enabled && !disabledVersions.contains(TorvoVexInfo.appVersion)
}
