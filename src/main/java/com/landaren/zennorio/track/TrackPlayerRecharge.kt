/*
 * Models one recharge-click tracking record as a data class holding an Int type and an Int source,
 * inheriting from TrackGameNodeWithProvider. Source names the screens and buttons a click can come
 * from.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * @Description 点击充值埋点场景
 */

@Keep
data class TrackPlayerRecharge(
    val type: Int,
    val source: Int,
) : TrackGameNodeWithProvider() {

    /**
     * Each sourceName repeats its constant identifier exactly, so name and sourceName give the
     * same string. The record's source field is an Int, and this class holds no conversion between
     * it and Source.
     */
    enum class Source(val sourceName: String) {
        HomepagePlayCardLabel("HomepagePlayCardLabel"),

        HomepagePlayCardButton("HomepagePlayCardButton"),

        HomepageCloudCoinButton("HomepageCloudCoinButton"),

        UserInfoPagePlayCardLabel("UserInfoPagePlayCardLabel"),

        UserInfoPagePlayCardButton("UserInfoPagePlayCardButton"),

        FloatViewPlayCardLabel("FloatViewPlayCardLabel"),

        FloatViewPlayCardButton("FloatViewPlayCardButton"),

        FloatViewCloudCoinButton("FloatViewCloudCoinButton"),

        TopNoticeLowCoin("TopNoticeLowCoin"),

        TimeOutTickDialogButton("TimeOutTickDialogButton"),

        LaunchCheckGameTimeTaskDialog("LaunchCheckGameTimeTaskDialog"),

        EnqueueDialogSpeedUp("EnqueueDialogSpeedUp"),

        HomepagePlayCardText("HomepagePlayCardText"),

        PaymentSwitchTab("PaymentSwitchTab"),

        Schema("Schema"),

        FloatViewActiveGoodButton("FloatViewActiveGoodButton"),
    }
}
