/*
 * Holds three process-wide starting measurements, a memory figure, a Java heap figure and a time,
 * in static fields behind synchronized getters and setters. Every accessor first checks m__m. When
 * it is set and reports a redirect for that accessor's index, the call goes to invocationDispatch
 * and the field is neither read nor written. Otherwise the accessor works on the field directly,
 * under the lock of INSTANCE, the only instance the private constructor allows.
 */
package com.torvinor.support.basewebview.autotest;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class AutoTestConfig {

    /**
     * Null by default, so every accessor falls through to its field. The indexes are 0 and 1 for
     * memory, 2 and 3 for time, and 4 and 5 for Java heap, with the getter before the setter in
     * each pair.
     */
    public static RuntimeDirector m__m;

    @NotNull
    public static final AutoTestConfig INSTANCE = new AutoTestConfig();

    /**
     * All three start at 0 and keep that value until a setter runs, so a getter called first
     * returns 0.
     */
    public static int _beginMemory = 0;
    public static long _beginTime = 0;
    public static int _beginJavaHeapMemory = 0;

    private AutoTestConfig() {
    }

    public final synchronized int getBeginJavaHeapMemory() {
        RuntimeDirector runtimeDirector = AutoTestConfig.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (int) runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        return AutoTestConfig._beginJavaHeapMemory;
    }

    public final synchronized int getBeginMemory() {
        RuntimeDirector runtimeDirector = AutoTestConfig.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (int) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return AutoTestConfig._beginMemory;
    }

    public final synchronized long getBeginTime() {
        RuntimeDirector runtimeDirector = AutoTestConfig.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (long) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return AutoTestConfig._beginTime;
    }

    public final synchronized void setBeginJavaHeapMemory(int _beginJavaHeapMemory) {
        RuntimeDirector runtimeDirector = AutoTestConfig.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, new Object[]{_beginJavaHeapMemory});
            return;
        }
        AutoTestConfig._beginJavaHeapMemory = _beginJavaHeapMemory;
    }

    public final synchronized void setBeginMemory(int _beginMemory) {
        RuntimeDirector runtimeDirector = AutoTestConfig.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{_beginMemory});
            return;
        }
        AutoTestConfig._beginMemory = _beginMemory;
    }

    public final synchronized void setBeginTime(long _beginTime) {
        RuntimeDirector runtimeDirector = AutoTestConfig.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{_beginTime});
            return;
        }
        AutoTestConfig._beginTime = _beginTime;
    }
}
