// Stand-in for the voice chat SDK's engine context (com.gme.TMG.ITMGContext), which no package
// registry serves. It keeps the state the voice module reads back (initialised, in a room) and
// answers room calls with the engine's events, delivered to the delegate on Poll() as the real
// engine does. No audio is sent or received.
package com.gme.TMG;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayDeque;

public class ITMGContext {

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
        ITMG_MAIN_EVENT_TYPE_RECONNECT_SUCCESS,
        ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM
    }

    public enum ITMG_RANGE_AUDIO_MODE {
        RANGE_AUDIO_MODE_WORLD,
        RANGE_AUDIO_MODE_TEAM;

        public static ITMG_RANGE_AUDIO_MODE valueOf(int mode) {
            return mode == 1 ? RANGE_AUDIO_MODE_TEAM : RANGE_AUDIO_MODE_WORLD;
        }
    }

    public abstract static class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    /** Engine error: a call that needs Init came before it. */
    public static final int AV_ERR_CONTEXT_NOT_START = 1101;
    /** Init was called twice; the voice module treats it as success. */
    public static final int AV_ERR_HAS_IN_THE_STATE = 1003;
    public static final int AV_ERR_INVALID_ARGUMENT = 1004;

    private static ITMGContext instance;

    private ITMGDelegate delegate;
    private final ArrayDeque<Object[]> events = new ArrayDeque<>();
    private final ITMGRoom room = new ITMGRoom(this);
    private final ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl();
    private String openId;
    private String roomId;

    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new ITMGContext();
        }
        return instance;
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    public int Init(String appId, String openId) {
        if (appId == null || appId.isEmpty() || openId == null || openId.isEmpty()) {
            return AV_ERR_INVALID_ARGUMENT;
        }
        if (this.openId != null) {
            return AV_ERR_HAS_IN_THE_STATE;
        }
        this.openId = openId;
        return 0;
    }

    public int Uninit() {
        openId = null;
        roomId = null;
        events.clear();
        return 0;
    }

    /** Delivers the events queued since the last poll to the delegate. */
    public void Poll() {
        Object[] event;
        while ((event = events.poll()) != null) {
            if (delegate != null) {
                delegate.OnEvent((ITMG_MAIN_EVENT_TYPE) event[0], (Intent) event[1]);
            }
        }
    }

    public int Pause() {
        return openId == null ? AV_ERR_CONTEXT_NOT_START : 0;
    }

    public int Resume() {
        return openId == null ? AV_ERR_CONTEXT_NOT_START : 0;
    }

    public int SetAdvanceParams(String key, String value) {
        return 0;
    }

    public int SetLogLevel(int levelWrite, int levelPrint) {
        return 0;
    }

    public int SetLogPath(String path) {
        return 0;
    }

    public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        if (openId == null) {
            return AV_ERR_CONTEXT_NOT_START;
        }
        if (roomId == null || roomId.isEmpty() || authBuffer == null || authBuffer.length == 0) {
            return AV_ERR_INVALID_ARGUMENT;
        }
        this.roomId = roomId;
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, result(0, ""));
        return 0;
    }

    public int ExitRoom() {
        if (roomId == null) {
            return AV_ERR_CONTEXT_NOT_START;
        }
        roomId = null;
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, result(0, ""));
        return 0;
    }

    public boolean IsRoomEntered() {
        return roomId != null;
    }

    public int SetRangeAudioTeamID(int teamId) {
        return 0;
    }

    public int SetRangeAudioMode(ITMG_RANGE_AUDIO_MODE mode) {
        return 0;
    }

    public ITMGRoom GetRoom() {
        return room;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }

    int switchRoom(String roomId, byte[] authBuffer) {
        if (this.roomId == null) {
            return AV_ERR_CONTEXT_NOT_START;
        }
        if (roomId == null || roomId.isEmpty() || authBuffer == null || authBuffer.length == 0) {
            return AV_ERR_INVALID_ARGUMENT;
        }
        this.roomId = roomId;
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM, result(0, ""));
        return 0;
    }

    int changeRoomType(int roomType) {
        if (roomId == null) {
            return AV_ERR_CONTEXT_NOT_START;
        }
        return 0;
    }

    private static Intent result(int code, String errorInfo) {
        return new Intent().putExtra("result", code).putExtra("error_info", errorInfo);
    }

    private void post(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        events.add(new Object[]{type, data});
    }
}
