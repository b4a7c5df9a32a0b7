/*
 * String keys for voice SDK data: user id, language, custom app data and server id. The private
 * constructor leaves INSTANCE as the only object.
 */
package com.torvinor.module.voice.constant;

import org.jetbrains.annotations.NotNull;

public final class VOXAce {
    private VOXAce() {
    }

    @NotNull
    public static final String UID = "uid";

    @NotNull
    public static final String LANGUAGE = "lang";

    @NotNull
    public static final String APP_CUSTOM_DATA_ACE = "AppCustomDataAce";

    @NotNull
    public static final String SERVER_ID = "server_id";

    @NotNull
    public static final VOXAce INSTANCE = new VOXAce();

}
