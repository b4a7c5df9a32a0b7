/*
 * Three voice quality levels, each carrying an integer code: LOW is 1, MEDIUM is 2 and HIGH is 3,
 * rising with quality.
 */
package com.torvinor.module.voice.api;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public enum VOXQualityLevel {
    LOW(1),
    MEDIUM(2),
    HIGH(3);

    public static RuntimeDirector m__m;
    public final int value;

    VOXQualityLevel(int value) {
        this.value = value;
    }

    public final int getValue() {
        RuntimeDirector director = m__m;
        // When m__m is set and reports a redirect for index 0, its result is returned in place of
        // the stored value.
        if (director != null && director.isRedirect(0)) {
            return (Integer) director.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return value;
    }
}
