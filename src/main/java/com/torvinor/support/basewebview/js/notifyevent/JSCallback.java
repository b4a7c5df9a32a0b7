/*
 * Callback that receives one result string, which may be null.
 */
package com.torvinor.support.basewebview.js.notifyevent;

import annotations.Nullable2;

public interface JSCallback {

    public void onResult(@Nullable2 String s);
}
