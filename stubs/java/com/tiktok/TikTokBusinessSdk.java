package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TikTok's business SDK (an attribution service): initialisation succeeds at once and
 * events are kept in memory; nothing is sent.
 */
public class TikTokBusinessSdk {

    public enum LogLevel { NONE, INFO, WARN, DEBUG }

    public interface TTInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static class TTConfig {
        public TTConfig(Context context, String appSecret) {
        }

        public TTConfig setAppId(String appId) {
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            return this;
        }

        public TTConfig setLogLevel(LogLevel level) {
            return this;
        }

        public TTConfig openDebugMode() {
            return this;
        }

        public TTConfig setFlushTimeInterval(int seconds) {
            return this;
        }
    }

    private static final List<String> events = new ArrayList<>();
    private static String externalId;

    public static void initializeSdk(TTConfig config, TTInitCallback callback) {
        if (callback != null) {
            callback.success();
        }
    }

    public static void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        TikTokBusinessSdk.externalId = externalId;
    }

    public static void logout() {
        externalId = null;
    }

    public static synchronized void trackTTEvent(TTBaseEvent event) {
        events.add(event.getEventName());
    }

    /** The names of the events tracked so far. */
    public static synchronized List<String> trackedEvents() {
        return new ArrayList<>(events);
    }
}
