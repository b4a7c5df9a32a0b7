/*
 * Callback for a watermark request: success delivers the byte wrapper, failure an int code and a
 * message.
 */
package com.torvinor.module.watermark;

import androidx.annotation.Keep;

@Keep
public interface WatermarkBridgeCallBack {
    void onSuccess(WatermarkByteArrayBridgeWrapper wrapper);

    void onFailed(int code, String msg);
}
