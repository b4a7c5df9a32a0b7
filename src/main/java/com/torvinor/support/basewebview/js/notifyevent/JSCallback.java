package com.torvinor.support.basewebview.js.notifyevent;

import Annotations.Nullable2;

public interface JSCallback {

    /**
     * Receives the page's result, which may be null.
     */
    public void onResult(@Nullable2 String s);
}
