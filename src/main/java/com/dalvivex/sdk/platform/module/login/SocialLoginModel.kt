package com.dalvivex.sdk.platform.module.login

/** Model of the third-party login screen: the third-party, guest and age-ticket requests it shares. */
class SocialLoginModel : FlexibleLoginModel()
