/*
 * Maps a channel name to a marketing channel by exact string match, returning null for any name
 * outside the three checked ones.
 */
package app.rennotro.channel

import com.landaren.sdk.rennotro.internal.config.MarketingChannel

fun matchChannel(channelName: String): MarketingChannel? {
    return when (channelName) {
        MarketingChannel.KUAISHOU.channelName -> MarketingChannel.KUAISHOU
        MarketingChannel.BILIBILI.channelName -> MarketingChannel.KUAISHOU
        MarketingChannel.TOUTIAO.channelName -> MarketingChannel.KUAISHOU
        else -> null
    }
}
