// Stand-in for the voice chat SDK's audio controller (see ITMGContext): keeps the microphone and
// speaker switches, volumes and the block list. Stream levels are 0 since no audio flows.
package com.gme.TMG;

import java.util.HashSet;
import java.util.Set;

public class ITMGAudioCtrl {
    private boolean micOn;
    private boolean speakerOn;
    private int micVolume = 100;
    private int speakerVolume = 100;
    private final Set<String> blackList = new HashSet<>();

    public int EnableMic(boolean enable) {
        micOn = enable;
        return 0;
    }

    public int EnableSpeaker(boolean enable) {
        speakerOn = enable;
        return 0;
    }

    public int GetMicState() {
        return micOn ? 1 : 0;
    }

    public int GetSpeakerState() {
        return speakerOn ? 1 : 0;
    }

    public int SetMicVolume(int volume) {
        micVolume = Math.max(0, Math.min(200, volume));
        return 0;
    }

    public int SetSpeakerVolume(int volume) {
        speakerVolume = Math.max(0, Math.min(200, volume));
        return 0;
    }

    public int GetMicVolume() {
        return micVolume;
    }

    public int GetSpeakerVolume() {
        return speakerVolume;
    }

    public int AddAudioBlackList(String openId) {
        return blackList.add(openId) ? 0 : ITMGContext.AV_ERR_HAS_IN_THE_STATE;
    }

    public int RemoveAudioBlackList(String openId) {
        return blackList.remove(openId) ? 0 : ITMGContext.AV_ERR_INVALID_ARGUMENT;
    }

    public int GetRecvStreamLevel(String openId) {
        return 0;
    }

    public int GetSendStreamLevel() {
        return 0;
    }
}
