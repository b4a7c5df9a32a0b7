/*
 * Voice room events, each paired with the string key it is known by: another user entering or
 * leaving, the room disconnecting or reconnecting, and a catch-all for other messages.
 */
package com.torvinor.module.voice.api.message;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public enum MessageType {
    EVENT_VOX_OTHER_USER_ENTER("vox_other_user_enter"),
    EVENT_VOX_OTHER_USER_EXIT("vox_other_user_exit"),
    EVENT_VOX_ROOM_DISCONNECTED("vox_room_disconnected"),
    EVENT_VOX_ROOM_RECONNECTED("vox_room_reconnected"),
    EVENT_VOX_OTHER("vox_message_other");

    public static RuntimeDirector m__m;
    @NotNull
    public final String event;

    MessageType(String event) {
        this.event = event;
    }

    @NotNull
    public final String getEvent() {
        RuntimeDirector director = m__m;
        // When m__m is set and reports a redirect for index 0, its result replaces the stored key;
        // otherwise the constructor's string comes back unchanged.
        if (director != null && director.isRedirect(0)) {
            return (String) director.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return event;
    }

}
