package com.appsflyer.attribution;

/** Stand-in for the AppsFlyer SDK's request listener (an attribution service). */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
