package com.google.android.gms.appset;

import android.content.Context;

/**
 * Stand-in for Play services' app set id API: this device has no Play services, so the id
 * lookup fails as it does on such a device.
 */
public final class AppSet {
    private AppSet() {
    }

    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient();
    }
}
