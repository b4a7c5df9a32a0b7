/*
 * Wraps a byte array in a mutable holder. The getter uses redirect slot 1 and the setter uses slot
 * 0; each forwards to invocationDispatch when m__m redirects that slot. The stored reference is
 * the caller's own array, so later changes to it show through getData.
 */
package com.landaren.combo.upload;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class ByteWrapper {
    /**
     * Because the field is public, it can also be read or written directly, which skips the
     * redirect checks in the accessors.
     */
    public byte[] data;
    public static RuntimeDirector m__m;

    public byte[] getData() {
        RuntimeDirector runtimeDirector = ByteWrapper.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (byte[]) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return data;
    }

    public void setData(byte[] data) {
        RuntimeDirector runtimeDirector = ByteWrapper.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{data});
        } else {
            this.data = data;
        }
    }
}
