/*
 * Integer team modes, 0 for world and 1 for team; INSTANCE is the only object.
 */
package com.torvinor.module.voice.constant;

import org.jetbrains.annotations.NotNull;

public final class VOXTeamMode {
    private VOXTeamMode() {
    }

    public static final int WORLD = 0;

    public static final int TEAM = 1;

    @NotNull
    public static final VOXTeamMode INSTANCE = new VOXTeamMode();
}
