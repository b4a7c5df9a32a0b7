/*
 * Read-only view of the voice SDK: it hands out the message center, the settings plugin and the
 * real-time voice plugin, none of them null, and reports whether initialization has happened.
 */
package com.torvinor.module.voice.api;

import com.torvinor.module.voice.api.message.IMessageCenter;
import com.torvinor.module.voice.api.realtime.IRealTimeVoiceInterface;
import com.torvinor.module.voice.api.setting.IVoiceSettingInterface;

import org.jetbrains.annotations.NotNull;

public interface IVoiceSDKContext {

    @NotNull
    IMessageCenter getMessageCenter();

    @NotNull
    IVoiceSettingInterface getVoiceSettingPlugin();

    @NotNull
    IRealTimeVoiceInterface getRealTimeVoicePlugin();

    boolean isInit();


}
