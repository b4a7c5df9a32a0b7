/*
 * Pairs each external-link redirect channel with its channel name and back-button label.
 */
package com.landaren.sdk.rennotro.internal.config

/**
 * 请勿外部使用
 * 外链跳转对应渠道
 */
internal enum class MarketingChannel(val channelName: String, val backButtonName: String) {

    KUAISHOU("kuaishou", "快手"),
    BILIBILI("bili", "哔哩哔哩"),
    TOUTIAO("toutiao", "")
}
