/*
 * Turns raw names into config enum constants: resolveChannel matches a marketing channel name,
 * resolveApp matches an app scheme name, and both return null when nothing matches.
 */
package app.rennotro.channel

import com.landaren.sdk.rennotro.internal.config.App
import com.landaren.sdk.rennotro.internal.config.MarketingChannel

object SchemeResolver {

    /**
     * Matching is exact string equality, so any difference in case or whitespace yields null.
     */
    fun resolveChannel(channelName: String): MarketingChannel? {
        return when (channelName) {
            MarketingChannel.KUAISHOU.channelName -> MarketingChannel.KUAISHOU
            MarketingChannel.BILIBILI.channelName -> MarketingChannel.BILIBILI
            MarketingChannel.TOUTIAO.channelName -> MarketingChannel.TOUTIAO
            else -> null
        }
    }

    /**
     * Null input is accepted and gives null unless some listed schemeName equals it; each branch
     * compares with equals, in the order listed.
     */
    fun resolveApp(schemeName : String?) : App? {
        return when (schemeName) {
            App.TOUTIAO.schemeName -> App.TOUTIAO
            App.TOUTIAO_LITE.schemeName -> App.TOUTIAO_LITE
            App.XIGUA_VIDEO.schemeName -> App.XIGUA_VIDEO
            App.DOUYIN.schemeName -> App.DOUYIN
            App.DOUYIN_LITE.schemeName -> App.DOUYIN_LITE
            App.HUOSHAN_VIDEO.schemeName -> App.HUOSHAN_VIDEO
            App.BILIBILI.schemeName -> App.BILIBILI
            App.KUAI_SHOU.schemeName -> App.KUAI_SHOU
            App.KUAI_SHOW_LITE.schemeName -> App.KUAI_SHOW_LITE
            else -> null
        }
    }
}
