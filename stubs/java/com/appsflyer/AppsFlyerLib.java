package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (an attribution service): start and each event succeed locally
 * and are kept in memory; nothing is sent.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<String> events = new ArrayList<>();
    private String devKey;
    private String customerUserId;
    private AppsFlyerConsent consent;
    private boolean stopped = true;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean enabled) {
    }

    public void setMinTimeBetweenSessions(int seconds) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop(boolean stop, Context context) {
        stopped = stop;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        stopped = false;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> values,
                                      AppsFlyerRequestListener listener) {
        if (stopped) {
            if (listener != null) listener.onError(41, "SDK is stopped");
            return;
        }
        events.add(eventName);
        if (listener != null) listener.onSuccess();
    }

    public void updateServerUninstallToken(Context context, String token) {
    }

    /** The names of the events logged while started. */
    public synchronized List<String> loggedEvents() {
        return new ArrayList<>(events);
    }
}
