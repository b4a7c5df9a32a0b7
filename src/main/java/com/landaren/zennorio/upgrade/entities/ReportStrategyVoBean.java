/*
 * Mutable data holder for an upgrade-strategy report, with strategy_id, step and time. Each value
 * is reachable both as a public field and through a getter and setter pair. Every accessor first
 * checks the director in m__m under hash "3a8cc99c". Getters use the even indices 0, 2 and 4, and
 * setters the odd indices 1, 3 and 5, giving each field two consecutive numbers. A redirected call
 * skips the field access entirely.
 */
package com.landaren.zennorio.upgrade.entities;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

/**
 * 升级策略上报数据：策略 id、步骤与时间。
 */
public final class ReportStrategyVoBean {
    public static RuntimeDirector m__m;
    /**
     * The fields are public, so code that reads or writes them directly bypasses the accessors and
     * any redirect on them.
     */
    public int step;
    public int strategy_id;
    /**
     * This is the only long field, so its accessors box and unbox it as Long rather than Integer
     * when talking to the director.
     */
    public long time;

    public final int getStep() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect("3a8cc99c", 0)) {
            // The result is cast to Integer and unboxed, so a null or non-Integer result from the
            // director throws here.
            return ((Integer) runtimeDirector.invocationDispatch("3a8cc99c", 0, this, EmptyArgs.EMPTY)).intValue();
        }
        return this.step;
    }

    public final int getStrategy_id() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect("3a8cc99c", 2)) {
            return ((Integer) runtimeDirector.invocationDispatch("3a8cc99c", 2, this, EmptyArgs.EMPTY)).intValue();
        }
        return this.strategy_id;
    }

    public final long getTime() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect("3a8cc99c", 4)) {
            // Index 4 returns a Long that is unboxed with longValue, matching the field's type.
            return ((Long) runtimeDirector.invocationDispatch("3a8cc99c", 4, this, EmptyArgs.EMPTY)).longValue();
        }
        return this.time;
    }

    public final void setStep(int step) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect("3a8cc99c", 1)) {
            // The argument is boxed for the director, and the field keeps its old value when the
            // call is redirected.
            runtimeDirector.invocationDispatch("3a8cc99c", 1, this, Integer.valueOf(step));
            return;
        }
        this.step = step;
    }

    public final void setStrategy_id(int strategy_id) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect("3a8cc99c", 3)) {
            runtimeDirector.invocationDispatch("3a8cc99c", 3, this, Integer.valueOf(strategy_id));
            return;
        }
        this.strategy_id = strategy_id;
    }

    public final void setTime(long time) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect("3a8cc99c", 5)) {
            runtimeDirector.invocationDispatch("3a8cc99c", 5, this, Long.valueOf(time));
            return;
        }
        this.time = time;
    }
}
