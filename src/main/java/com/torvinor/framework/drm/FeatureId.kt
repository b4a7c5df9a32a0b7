/*
 * Constant string keys, each naming one feature by a fixed name.
 */
package com.torvinor.framework.drm

object FeatureId {

    const val INIT_LOG_BEFORE_LOGIN = "initLogBeforeLogin"

    const val INIT_LOG_AFTER_LOGIN = "initLogAfterLogin"

    //google支付是否用V2
    const val  IS_GOOGLE_PAY_V2 = "isGooglePayV2"
}
