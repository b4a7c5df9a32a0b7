package com.torvinor.forMDKOS.lifecycle.abstraction;

/**
 * What the channel does when the app comes back to the foreground.
 */
public interface IAppLifecycle {
    void onAppForward();
}
