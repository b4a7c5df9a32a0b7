/*
 * Mutable holder handed to watermark success callbacks, carrying a raw byte array. Both accessors
 * check m__m first, the getter at index 1 and the setter at index 0; otherwise they read or
 * replace the public bytes field directly, without copying.
 */
package com.torvinor.module.watermark;


import androidx.annotation.Keep;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

@Keep
public class WatermarkByteArrayBridgeWrapper {
    public static RuntimeDirector m__m;
    /**
     * Public and null until set; getBytes returns this same array object, so a caller's changes to
     * it show through the wrapper.
     */
    public byte[] bytes;

    public byte[] getBytes() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (byte[]) director.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{bytes});
            return;
        }
        this.bytes = bytes;
    }
}
