/*
 * On entering the game, runs the CommonInfoModule handling first. Then, only when game data is
 * present, it calls retry() on one of two order-retry singletons. The DrmManager gray check on
 * "isGooglePayV2" picks OrderRetry when true and GoogleOrderRetry otherwise.
 */
package com.torvinor.forMDKOS.module.implementation;

import annotations.Nullable2;

import com.torvinor.framework.drm.DrmManager;
import com.torvinor.module.platform.data.GameData;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry;
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry.OrderRetry;

public final class GoogleChannelInfoModule extends CommonInfoModule {
    public static RuntimeDirector m__m;

    @Override // com.torvinor.forMDKOS.module.implementation.CommonInfoModule, com.torvinor.forMDKOS.module.abstraction.IInfoModule
    public void enterGame(@Nullable2 GameData gameData) {
        RuntimeDirector runtimeDirector = m__m;
        // A redirect at index 0 replaces the whole body, including the super call and any retry.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{gameData});
            return;
        }
        super.enterGame(gameData);

        // With null game data the parent handling still runs, but no retry starts.
        if (gameData != null) {
            if (DrmManager.INSTANCE.isGray("isGooglePayV2")) {
                OrderRetry.Companion.getINSTANCE().retry();
            } else {
                GoogleOrderRetry.Companion.getINSTANCE().retry();
            }
        }
    }
}
