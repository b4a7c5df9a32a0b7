package com.dalvivex.sdk.platform.module.pay.agegate.view

import android.app.Activity

/**
 * The consent e-mail's resend page: the parent-consent page opened in its resend state, the
 * button counting down coolDown seconds before it can send again.
 */
class AgeEmailResendLayout(activity: Activity, coolDown: Int, parentEmail: String) :
    AgeParentConsentLayout(activity, coolDown, parentEmail)
