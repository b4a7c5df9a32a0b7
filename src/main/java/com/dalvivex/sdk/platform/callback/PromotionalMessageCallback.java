package com.dalvivex.sdk.platform.callback;

/** What the store's promotional message asks for after it was shown. */
public interface PromotionalMessageCallback {
    void navigateToStore();

    void noActionNeeded();

    void onError(String msg);
}
