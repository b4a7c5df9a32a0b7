/*
 * Holds preference key strings and two interval longs, 3 and 6.
 */
package app.prefs;

import org.jetbrains.annotations.NotNull;

public final class PrefKeys {

    /**
     * LONG_INTERVAL is twice SHORT_INTERVAL. No unit is given here, so it is up to the caller.
     */
    public static final long SHORT_INTERVAL = 3L;
    public static final long LONG_INTERVAL = 6L;

    @NotNull
    public static final String TOKEN = "token";

    @NotNull
    public static final String UID = "uid";

    @NotNull
    public static final String LAST_PAY_WAY = "last_pay_way";
    @NotNull
    public static final String DONT_SHOW_AGAIN_TODAY = "sp_dont_show_again_today";

    @NotNull
    public static final PrefKeys INSTANCE = new PrefKeys();

}
