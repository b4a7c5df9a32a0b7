package com.landaRen.support.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's open screens, each under the name of the page class it hosts. When the last one goes,
 * the empty listener is told.
 */
public class ActivityManager {

    public interface OnActivityListener {
        void onActivityEmpty();
    }

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final Map<String, Activity> activities = new LinkedHashMap<>();
    private OnActivityListener emptyListener;

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void setActivityEmptyListener(OnActivityListener listener) {
        emptyListener = listener;
    }

    public synchronized void setActivity(String name, Activity activity) {
        activities.remove(name);
        activities.put(name, activity);
    }

    /** Forgets the screen if it is still the one stored under name. */
    public void onDestroy(String name, Activity activity) {
        boolean empty;
        synchronized (this) {
            if (activities.get(name) != activity) {
                return;
            }
            activities.remove(name);
            empty = activities.isEmpty();
        }
        if (empty && emptyListener != null) {
            emptyListener.onActivityEmpty();
        }
    }

    public synchronized boolean hasActivity() {
        return !activities.isEmpty();
    }

    /** The newest screen still open that is not finishing, or null. */
    public synchronized Activity getTopActivity() {
        Activity top = null;
        for (Activity activity : activities.values()) {
            if (activity != null && !activity.isFinishing()) {
                top = activity;
            }
        }
        return top;
    }

    /** Finishes every screen still open. */
    public void clear() {
        ArrayList<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(activities.values());
            activities.clear();
        }
        for (Activity activity : open) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
