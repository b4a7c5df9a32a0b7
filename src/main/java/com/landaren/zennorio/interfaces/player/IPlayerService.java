/*
 * Declares a player service contract on ServiceProvider keyed by PATH, exposing an optional
 * current SdkHolderService, a version string and an installed flag. A companion singleton repeats
 * the path. PlayerServiceInitializer offers a static init that checks the RuntimeDirector hook
 * before calling ServiceProvider's default init.
 */
package com.landaren.zennorio.interfaces.player;

import annotations.Nullable2;

import android.content.Context;

import androidx.annotation.Keep;

import com.landaren.zennorio.commonlib.arouter.ServiceProvider;
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IPlayerService extends ServiceProvider {
    @NotNull
    String PATH = "/IPlayerService/player";

    @NotNull
    IPlayerServiceCompanion Companion = IPlayerService.IPlayerServiceCompanion.instance;

    /**
     * Nullable, so callers must handle the case where no holder is returned.
     */
    @Nullable2
    SdkHolderService obtainCurrentSdkHolder();

    @NotNull
    String getCloudSdkVersion();

    boolean isPluginInstalled();

    public final class IPlayerServiceCompanion {
        @NotNull
        public static final String PATH = "/IPlayerService/player";
        public static final IPlayerService.IPlayerServiceCompanion instance;


        static  {
            instance = new IPlayerService.IPlayerServiceCompanion();
        }
    }

    public static final class PlayerServiceInitializer {

        public static RuntimeDirector m__m;

        /**
         * When m__m is null or not redirecting index 0, this is a plain pass-through to the
         * default init.
         */
        public static   void initService(@NotNull IPlayerService receiver, @Nullable2 Context arg) {
            RuntimeDirector director = m__m;
            if (director != null && director.isRedirect("2a71e783", 0)) {
                director.invocationDispatch("2a71e783", 0, (Object)null, receiver, arg);
            } else {
                ServiceProvider.DefaultImpls.init(receiver, arg);
            }
        }
    }
}
