/*
 * Enumerates marketing channels, each pairing a channel name with a back button label fixed at
 * construction.
 */
package com.landaren.sdk.rennotro.internal.config;

import org.jetbrains.annotations.NotNull;

public enum MarketingChannel {
    KUAISHOU("kuaishou", "快手"),
    BILIBILI("bili", "哔哩哔哩"),

    /**
     * Carries an empty back button label, unlike the other two entries.
     */
    TOUTIAO("toutiao", "")
    ;

    @NotNull
    private final String channelName;
    @NotNull
    private final String backButtonName;

    MarketingChannel(String channelName, String buttonName) {
        this.channelName = channelName;
        this.backButtonName = buttonName;
    }

    @NotNull
    public final String getBackButtonName() {
        return backButtonName;
    }

    @NotNull
    public final String getChannelName() {
        return channelName;
    }
}
