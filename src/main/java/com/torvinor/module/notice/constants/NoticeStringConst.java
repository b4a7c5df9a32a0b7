/*
 * Holds string keys for time units, network and auth-key errors, refresh and interruption
 * messages; the private constructor leaves INSTANCE as the only object.
 */
package com.torvinor.module.notice.constants;

import org.jetbrains.annotations.NotNull;

public final class NoticeStringConst {

    public static final String HOUR = "hour";
    public static final String MINUTE = "minute";
    public static final String DAY = "day";
    public static final String CHECK_NETWORK = "check_network";
    /**
     * Only this key carries a longer prefixed name; the others are bare lowercase identifiers.
     */
    public static final String AUTH_KEY_FAILED = "combo_notice_auth_key_failed";
    public static final String REFRESH = "refresh";
    public static final String NETWORK_TIME_OUT = "network_time_out";
    public static final String NO_MORE_INTERRUPTIONS_TODAY = "no_more_interruptions_today";
    public static final String ACTIVITY_START_WHEN = "activity_start_when";

    private NoticeStringConst() {
    }

    @NotNull
    public static final NoticeStringConst INSTANCE = new NoticeStringConst();
}
