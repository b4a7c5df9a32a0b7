package com.google.android.gms.appset;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tasks.Task;

/** Stand-in for Play services' app set id client; see {@link AppSet}. */
public final class AppSetIdClient {
    AppSetIdClient() {
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return Task.failed(new GooglePlayServicesNotAvailableException(1));
    }
}
