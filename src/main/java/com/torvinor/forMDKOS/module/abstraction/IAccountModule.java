/*
 * Declares the account operations a module must offer: guest binding, login, logout, role
 * switching, exit, the real-name and guardian flows, a user center and notify-callback
 * registration. Apart from the getters, results reach the caller through the callback arguments,
 * not through return values.
 */
package com.torvinor.forMDKOS.module.abstraction;

import annotations.Nullable2;

import com.dalvivex.sdk.platform.callback.BindCallback;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.callback.UserCenterCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IAccountModule {
    void bindGuest(@NotNull BindCallback bindCallback);

    void doGuardian();

    @NotNull
    List<com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback> getNotifyCallbacks();

    void login(@NotNull LoginCallback loginCallback);

    void logout(@NotNull LogoutCallback logoutCallback);

    boolean hasUserCenter();

    void openUserCenter(@NotNull UserCenterCallback userCenterCallback);

    /**
     * Unlike the other callback parameters here, this one may be null according to its annotation.
     */
    void registerNotifyCallbacks(@Nullable2 com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback iMiHoYoSDKNotifyCallback);

    void switchRole(@NotNull LogoutCallback logoutCallback);

    void exit();

    void doRealName();

    @Nullable2
    String getAsteriskName();

    int getLogoutType();

    int getExitType();
}
