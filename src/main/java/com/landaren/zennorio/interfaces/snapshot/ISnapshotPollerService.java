/*
 * Declares a snapshot poller service contract on ServiceProvider with start and stop calls and two
 * boolean debug properties exposed as getter and setter pairs. A companion singleton repeats PATH.
 * SnapshotPollerServiceInitializer supplies a static init that goes through the RuntimeDirector
 * hook when it redirects, and otherwise to ServiceProvider's default init.
 */
package com.landaren.zennorio.interfaces.snapshot;

import annotations.Nullable2;

import android.content.Context;

import androidx.annotation.Keep;

import com.landaren.zennorio.commonlib.arouter.ServiceProvider;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

@Keep
public interface ISnapshotPollerService extends ServiceProvider {
    @NotNull
    String PATH = "/ISnapshotPollerService/poller";

    @NotNull
    ISnapshotPollerServiceCompanion Companion = ISnapshotPollerService.ISnapshotPollerServiceCompanion.instance;

    void start(@NotNull Context context);

    void stop();

    boolean getDebugDrawRedBox();
    void setDebugDrawRedBox(boolean value);

    boolean getDebugSnapshotEnable();
    void setDebugSnapshotEnable(boolean value);

    public final  class ISnapshotPollerServiceCompanion {
        @NotNull
        public static final String PATH = "/ISnapshotPollerService/poller";
        public static final ISnapshotPollerService.ISnapshotPollerServiceCompanion instance;


        static  {
            instance = new ISnapshotPollerService.ISnapshotPollerServiceCompanion();
        }
    }

    public static final class SnapshotPollerServiceInitializer {

        /**
         * Static hook read on each call; while it is null, no redirect happens.
         */
        public static RuntimeDirector m__m;

        /**
         * The null first argument to invocationDispatch reflects that this static helper has no
         * instance target.
         */
        public static   void initService(@NotNull ISnapshotPollerService receiver, @Nullable2 Context arg) {
            RuntimeDirector director = m__m;
            if (director != null && director.isRedirect("-1f4d522b", 0)) {
                director.invocationDispatch("-1f4d522b", 0, (Object)null, receiver, arg);
            } else {
                ServiceProvider.DefaultImpls.init(receiver, arg);
            }
        }
    }
}
