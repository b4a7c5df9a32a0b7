/*
 * Gathers three string key constants for attribution parameters; the singleton INSTANCE holds no
 * state, so callers can read the static keys directly.
 */
package app.rennotro.channel;

import org.jetbrains.annotations.NotNull;

/**
 * trackingParams
 * 归因参数标识
 *
 */
public final class TrackingParams {

    @NotNull
    public static final TrackingParams INSTANCE = new TrackingParams();

    @NotNull
    public static final String UTM_KEY = "utm";
    @NotNull
    public static final String CHANNEL_KEY = "channel";
    @NotNull
    public static final String BACK_URL_KEY = "backurl";
}
