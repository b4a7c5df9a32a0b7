/*
 * Declares a service contract built on ServiceProvider and keyed by the PATH string. A companion
 * singleton repeats the same path, and a static init helper is provided. The helper consults the
 * static RuntimeDirector hook before running ServiceProvider's default init, so callers go through
 * one entry point whether or not a replacement is active.
 */
package com.landaren.zennorio.interfaces;

import annotations.Nullable2;

import android.content.Context;

import androidx.annotation.Keep;

import app.patch.ExecutingCloudSdkPatchDialogConfig;

import com.landaren.zennorio.commonlib.arouter.ServiceProvider;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IPatchService extends ServiceProvider {
    @NotNull
    String PATH = "/IPatchService/patch";

    /**
     * Shared singleton built once in the companion's static initializer; its PATH must stay equal
     * to the interface PATH.
     */
    @NotNull IPatchService.IPatchServiceCompanion Companion = IPatchService.IPatchServiceCompanion.instance;

    void fetchCloudSdkPatch(@NotNull Context context);

    void saveCurrentSdkVersion(@NotNull Context context, @NotNull String updatePatchInfo);

    void safeModeShouldUninstallPatch(boolean should);

    /**
     * May return null, so callers must check the result before use.
     */
    @Nullable2
    ExecutingCloudSdkPatchDialogConfig getCloudSdkPatchDialogConfig();

    boolean isFetchingFile();

    boolean canCloudSdkPatchAlert();

    void showCloudSdkPatchDialogCallback();

    void checkInstalledPatchReportAfterLoadSDK();

    void patchInit(@NotNull Context context);

    void load();

    public final  class IPatchServiceCompanion {
        @NotNull
        public static final String PATH = "/IPatchService/patch";
        public static final IPatchService.IPatchServiceCompanion instance;


        static  {
            instance = new IPatchService.IPatchServiceCompanion();
        }
    }

    public static final class DefaultImpls {

        /**
         * Static hook read on every init call; while it stays null, the default path always runs.
         */
        public static RuntimeDirector m__m;

        public static   void init(@NotNull IPatchService receiver, @Nullable2 Context arg) {
            RuntimeDirector director = m__m;
            if (director != null && director.isRedirect("6e3e9685", 0)) {
                director.invocationDispatch("6e3e9685", 0, (Object)null, receiver, arg);
            } else {
                ServiceProvider.DefaultImpls.init(receiver, arg);
            }
        }
    }
}
