/*
 * Lists four third-party login providers, each pairing a short text code with a numeric event type
 * code, and is marked deprecated.
 */
package com.landaren.platform.account.oversea.sdk.manager;

import kotlin.Deprecated;

@Deprecated(message = "This class is deprecated and please use LoginType instead.")

public enum ThirdPartyType {

    /**
     * Event type codes run 1 to 4 but are stored explicitly, so reordering the constants does not
     * change them.
     */
    GOOGLE("gl", 1),

    FACEBOOK("fb", 2),

    TWITTER("tw", 3),

    DISCORD("dc", 4);

    @org.jetbrains.annotations.NotNull

    private final java.lang.String typeCode;

    private final int eventTypeCode;

    private ThirdPartyType(String typeCode, int eventTypeCode) {
        this.typeCode = typeCode;
        this.eventTypeCode = eventTypeCode;
    }

    public final int getEventTypeCode() {
        return eventTypeCode;
    }

    @org.jetbrains.annotations.NotNull

    public final java.lang.String getTypeCode() {
        return typeCode;
    }
}
