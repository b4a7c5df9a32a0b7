package com.tiktok.appevents.base;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for TikTok's business SDK event (an attribution service). */
public class TTBaseEvent {

    private final String eventName;
    private final Map<String, Object> properties;

    private TTBaseEvent(String eventName, Map<String, Object> properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public String getEventName() {
        return eventName;
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    public static class Builder {
        private final String eventName;
        private final Map<String, Object> properties = new HashMap<>();

        Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String key, Object value) {
            properties.put(key, value);
            return this;
        }

        public TTBaseEvent build() {
            return new TTBaseEvent(eventName, properties);
        }
    }
}
