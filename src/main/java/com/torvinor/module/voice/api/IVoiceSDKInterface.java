/*
 * Full entry point of the voice SDK and a superset of the context view: init takes the parameters
 * and returns an int, the log level and log path can be set, the three plugin getters and isInit
 * match the context view, and unInit undoes init.
 */
package com.torvinor.module.voice.api;

import annotations.Nullable2;

import com.torvinor.module.voice.api.message.IMessageCenter;
import com.torvinor.module.voice.api.model.VoxInitParams;
import com.torvinor.module.voice.api.realtime.IRealTimeVoiceInterface;
import com.torvinor.module.voice.api.setting.IVoiceSettingInterface;

import org.jetbrains.annotations.NotNull;

public interface IVoiceSDKInterface {

    int init(@NotNull VoxInitParams params);

    void setLogLevel(@Nullable2 Integer level);

    void setLogPath(@NotNull String path);

    @NotNull
    IMessageCenter getMessageCenter();

    @NotNull
    IVoiceSettingInterface getVoiceSettingPlugin();

    @NotNull
    IRealTimeVoiceInterface getRealTimeVoicePlugin();

    void unInit();

    boolean isInit();
}
