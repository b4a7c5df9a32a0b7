package app.apkinfo;

import java.util.Map;

/**
 * Stand-in for the channel-payload library's channel info (the app reads it under this name):
 * the channel and the extra values written into the APK's signing block.
 */
public final class SessionClearer {
    private final String channel;
    private final Map<String, String> extraInfo;

    public SessionClearer(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
