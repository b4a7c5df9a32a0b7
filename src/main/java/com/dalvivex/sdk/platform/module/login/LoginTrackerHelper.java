/*
 * Keeps login tracking state in static fields (reactivate login type, reactivate login method and
 * an age ticket id) and feeds the tracker: getTrackerType turns a login type into a tracker code,
 * and the two add methods write country and language into the common parameter map of
 * CommonParamsProvider. Each static method first checks m__m; when it is set and isRedirect
 * returns true for that method's index (0 to 8 in declaration order), the call and its arguments
 * go to invocationDispatch and the local body is skipped.
 */
package com.dalvivex.sdk.platform.module.login;


import annotations.Nullable2;

import com.landaren.combo.tracer.CommonParamsProvider;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class LoginTrackerHelper {

    /**
     * Null by default, in which case each method below runs its own body.
     */
    public static RuntimeDirector m__m;

    @NotNull
    public static final LoginTrackerHelper INSTANCE = new LoginTrackerHelper();

    /**
     * Starts at -1 until setReactivateLoginType writes it, while reactivateLoginMethod starts at
     * Java's default of 0.
     */
    public static int reactivateLoginType = -1;

    public static int reactivateLoginMethod;

    /**
     * Null until setAgeTicketId stores a value, and null may also be stored explicitly.
     */
    @Nullable2
    public static String ageTicketId;

    private LoginTrackerHelper() {
    }

    public static int getReactivateLoginType() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(0)) ? reactivateLoginType : ((Integer) runtimeDirector.invocationDispatch(0, null, EmptyArgs.EMPTY)).intValue();
    }

    public static void setReactivateLoginType(int value) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            reactivateLoginType = value;
        } else {
            runtimeDirector.invocationDispatch(1, null, new Object[]{Integer.valueOf(value)});
        }
    }

    public static int getReactivateLoginMethod() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(2)) ? reactivateLoginMethod : ((Integer) runtimeDirector.invocationDispatch(2, null, EmptyArgs.EMPTY)).intValue();
    }

    public static void setReactivateLoginMethod(int value) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            reactivateLoginMethod = value;
        } else {
            runtimeDirector.invocationDispatch(3, null, new Object[]{Integer.valueOf(value)});
        }
    }

    @Nullable2
    public static String getAgeTicketId() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(4)) ? ageTicketId : (String) runtimeDirector.invocationDispatch(4, null, EmptyArgs.EMPTY);
    }

    public static void setAgeTicketId(@Nullable2 String value) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
            ageTicketId = value;
        } else {
            runtimeDirector.invocationDispatch(5, null, new Object[]{value});
        }
    }

    // Maps a login type and a flag to the tracker type; unknown types fall back to 1
    public static int getTrackerType(int loginType, boolean alternative) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return ((Integer) runtimeDirector.invocationDispatch(6, null, new Object[]{Integer.valueOf(loginType), Boolean.valueOf(alternative)})).intValue();
        }
        // Worked cases, listed as alternative false then true: type 4 gives 6 or 13, type 5 gives
        // 3 or 10, type 6 gives 4 or 11, type 7 gives 26 or 27.
        if (loginType != 4) {
            if (loginType != 5) {
                if (loginType != 6) {
                    // Any type outside 4 to 7 returns 1 whatever the flag, so loginType 0 with
                    // alternative true also yields 1.
                    return loginType != 7 ? 1 : alternative ? 27 : 26;
                }
                return alternative ? 11 : 4;
            }
            return alternative ? 10 : 3;
        }
        return alternative ? 13 : 6;
    }

    public static void addCountryCommonParam(@Nullable2 String country) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, null, new Object[]{country});
        } else if (country == null) {
        } else {
            // A null country returns without touching the map, so an earlier value stays; a
            // non-null one replaces any previous "country" entry.
            CommonParamsProvider.INSTANCE.getTrackCommonParams().put("country", country);
        }
    }

    public static void addLanguageCommonParam(@Nullable2 String language) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, null, new Object[]{language});
        } else if (language == null) {
        } else {
            // Same rule as for country: null leaves any earlier "lang" entry in place, and a
            // non-null value overwrites it.
            CommonParamsProvider.INSTANCE.getTrackCommonParams().put("lang", language);
        }
    }
}
