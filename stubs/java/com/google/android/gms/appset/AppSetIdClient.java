package com.google.android.gms.appset;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play services' app set id client; see {@link AppSet}. */
public final class AppSetIdClient {
    AppSetIdClient() {
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return Tasks.forException(new GooglePlayServicesNotAvailableException(1));
    }
}
