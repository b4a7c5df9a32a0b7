package com.torvinor.forMDKOS.lifecycle.abstraction;

/**
 * What the channel does when the game activity is destroyed.
 */
public interface IActivityLifecycle {
    void onDestroy();
}
