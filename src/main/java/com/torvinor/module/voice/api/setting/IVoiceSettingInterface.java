/*
 * Settings plugin of the voice SDK: it reads and sets speaker and microphone volume as doubles,
 * reads and toggles their on/off status, pauses and resumes, and passes free-form string key/value
 * advanced parameters.
 */
package com.torvinor.module.voice.api.setting;

import com.torvinor.module.voice.api.IVoicePluginInterface;

import org.jetbrains.annotations.NotNull;

public interface IVoiceSettingInterface extends IVoicePluginInterface {
    double getSpeakerVolume();

    int setSpeakerVolume(double volume);

    double getMicVolume();

    int setMicVolume(double volume);

    int getMicStatus();

    int enableMic(boolean enable);

    int getSpeakerStatus();

    int enableSpeaker(boolean enable);

    int pause();

    int resume();

    void setAdvanceParams(@NotNull String key,@NotNull String value);
}
