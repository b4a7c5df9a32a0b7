/*
 * Defines the slash-separated log paths of the passport flow and a table that ties many of them,
 * plus further torvoVexNonUI paths, to negative codes. Each path extends ROOT or a shorter path by
 * one segment, so prefixes nest, as passport/login/verify/auto sits under passport/login/verify.
 * The table is built once during class initialization and read through getTkCodeMap, which can
 * hand the call to the hotfix director instead of returning the field.
 */
package com.torvinor.module.passport.platform.os.constant;


import kotlin.TuplesKt;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class PassportOSLogConst {

    // Set by the hotfix runtime to redirect calls
    public static RuntimeDirector m__m;

    /**
     * Created first in static initialization. The constructor reads no field, so building it
     * before tkCodeMap exists causes no null access.
     */
    @NotNull
    public static final PassportOSLogConst INSTANCE = new PassportOSLogConst();

    /**
     * Each PATH constant is a full literal rather than ROOT plus a suffix, so editing ROOT leaves
     * the others unchanged.
     */
    @NotNull
    public static final String ROOT = "passport";
    @NotNull
    public static final String PATH_INIT = "passport/init";
    @NotNull
    public static final String PATH_INIT_AB = "passport/init/abtest";
    @NotNull
    public static final String PATH_LOGIN = "passport/login";
    @NotNull
    public static final String PATH_LOGIN_PWD = "passport/login/pwd";
    @NotNull
    public static final String PATH_LOGIN_AUTH = "passport/login/auth";
    @NotNull
    public static final String PATH_LOGIN_THIRD = "passport/login/third";
    /**
     * Nested one level under PATH_LOGIN_THIRD, its code -10210 sits 10 further from zero than the
     * parent's -10200. PATH_INIT_AB (-10010) uses the same step under PATH_INIT (-10000).
     */
    @NotNull
    public static final String PATH_LOGIN_THIRD_FORCE_BIND = "passport/login/third/forceBind";
    @NotNull
    public static final String PATH_LOGIN_GUEST = "passport/login/guest";
    @NotNull
    public static final String PATH_LOGIN_VERIFY = "passport/login/verify";
    @NotNull
    public static final String PATH_LOGIN_VERIFY_AUTO = "passport/login/verify/auto";
    @NotNull
    public static final String PATH_LOGIN_VERIFY_SELECT_UI = "passport/login/verify/selectUI";
    @NotNull
    public static final String PATH_LOGIN_VERIFY_CHECK_STATE = "passport/login/verify/checkState";
    @NotNull
    public static final String PATH_LOGIN_THIRD_AGENT = "passport/login/thirdAgent";
    @NotNull
    public static final String PATH_LOGIN_THIRD_AGENT_DISCORD = "passport/login/thirdAgent/Discord";
    @NotNull
    public static final String PATH_LOGIN_THIRD_AGENT_TWITTER = "passport/login/thirdAgent/Twitter";
    @NotNull
    public static final String PATH_LOGIN_AFTER_REGISTER = "passport/login/loginAfterRegister";
    /**
     * The value lives under passport/login although the field name lacks LOGIN, so a prefix match
     * on PATH_LOGIN also covers it. The same holds for PATH_AFTER_LOGIN.
     */
    @NotNull
    public static final String PATH_MIGRATE = "passport/login/migrate";
    @NotNull
    public static final String PATH_AFTER_LOGIN = "passport/login/afterLogin";
    /**
     * PATH_WEB and the four pages below it share the passport/web prefix, which keeps web pages
     * apart from the passport/login tree.
     */
    @NotNull
    public static final String PATH_WEB = "passport/web";
    @NotNull
    public static final String PATH_REGISTER = "passport/web/register";
    @NotNull
    public static final String PATH_FORGOT = "passport/web/forgot";
    @NotNull
    public static final String PATH_USER_CENTER = "passport/web/userCenter";
    @NotNull
    public static final String PATH_VN_REAL_NAME = "passport/web/vnRealName";

    /**
     * Maps a log path to a negative code. Passport paths use -10000 to -11000 and torvoVexNonUI
     * paths use -20100 to -21300. Keys must match exactly, including case. Some paths have no
     * entry, such as PATH_LOGIN, PATH_LOGIN_AUTH, PATH_LOGIN_VERIFY, the Discord and Twitter
     * agents, PATH_USER_CENTER and PATH_VN_REAL_NAME, so HashMap.get returns null for them. This
     * is one shared mutable map, so any put is seen by every reader. With a duplicate key, the
     * later pair wins.
     */
    @NotNull
    public static final HashMap<String, Integer> tkCodeMap = MapsKt.hashMapOf(
            TuplesKt.to(PATH_INIT, -10000),
            TuplesKt.to(PATH_INIT_AB, -10010),
            TuplesKt.to(PATH_LOGIN_PWD, -10100),
            TuplesKt.to(PATH_LOGIN_THIRD, -10200),
            TuplesKt.to(PATH_LOGIN_THIRD_FORCE_BIND, -10210),
            TuplesKt.to(PATH_LOGIN_GUEST, -10300),
            TuplesKt.to(PATH_LOGIN_VERIFY_AUTO, -10400),
            TuplesKt.to(PATH_LOGIN_VERIFY_SELECT_UI, -10410),
            TuplesKt.to(PATH_LOGIN_VERIFY_CHECK_STATE, -10420),
            TuplesKt.to(PATH_LOGIN_AFTER_REGISTER, -10430),
            TuplesKt.to(PATH_MIGRATE, -10500),
            TuplesKt.to(PATH_AFTER_LOGIN, -10600),
            TuplesKt.to(PATH_WEB, -10700),
            TuplesKt.to(PATH_REGISTER, -10800),
            TuplesKt.to(PATH_FORGOT, -10900),
            TuplesKt.to(PATH_LOGIN_THIRD_AGENT, -11000),
            TuplesKt.to(
                    "torvoVexNonUI/accountManager/init",
                    -20100
            ),
            TuplesKt.to(
                    "torvoVexNonUI/accountRepository/restore",
                    -20200
            ),
            TuplesKt.to(
                    "torvoVexNonUI/accountRepository/update",
                    -20210
            ),
            TuplesKt.to(
                    "torvoVexNonUI/accountRepository/getSignedInAccount",
                    -20220
            ),
            TuplesKt.to(
                    "torvoVexNonUI/signUp/captcha",
                    -20400
            ),
            TuplesKt.to(
                    "torvoVexNonUI/tokenVerify/LToken",
                    -20500
            ),
            TuplesKt.to(
                    "torvoVexNonUI/tokenVerify/CToken",
                    -20510
            ),
            TuplesKt.to(
                    "torvoVexNonUI/tokenVerify/SToken",
                    -20520
            ),
            TuplesKt.to(
                    "torvoVexNonUI/getCrossTokenUrlBySToken/isValidDestUrlForCrossToken",
                    -20540
            ),
            TuplesKt.to(
                    "torvoVexNonUI/getCrossTokenUrlBySToken/getValidAccountForCrossToken",
                    -20550
            ),
            TuplesKt.to(
                    "torvoVexNonUI/service/null",
                    -20600
            ),
            TuplesKt.to(
                    "torvoVexNonUI/report/dataBase",
                    -20700
            ),
            TuplesKt.to(
                    "torvoVexNonUI/crypto/keySet",
                    -20800
            ),
            TuplesKt.to(
                    "torvoVexNonUI/crypto/encrypt",
                    -20810
            ),
            TuplesKt.to(
                    "torvoVexNonUI/geetest/start",
                    -20900
            ),
            TuplesKt.to(
                    "torvoVexNonUI/geetest/execute/failed",
                    -20910
            ),
            TuplesKt.to(
                    "torvoVexNonUI/web/version",
                    -21000
            ),
            TuplesKt.to(
                    "torvoVexNonUI/json",
                    -21200
            ),
            TuplesKt.to(
                    "torvoVexNonUI/TorvoVexInfo/initBranoMex",
                    -21300
            )
    );

    /**
     * Private, so INSTANCE is the only object of this class, though the static fields are reached
     * through the class name anyway.
     */
    private PassportOSLogConst() {
    }

    /**
     * Without a redirect, callers get the field reference itself, the very table defined above,
     * rather than a copy.
     */
    @NotNull
    public final HashMap<String, Integer> getTkCodeMap() {
        // Reads the director once into a local, so the null check and the two calls below use the
        // same object even if m__m is reassigned meanwhile.
        RuntimeDirector runtimeDirector = PassportOSLogConst.m__m;
        // With a director present and slot 0 redirected, the dispatch result replaces the table
        // and is cast to HashMap, which throws ClassCastException for any other type. With no
        // director, or with slot 0 not redirected, the static tkCodeMap is returned.
        return (runtimeDirector != null && runtimeDirector.isRedirect(0)) ? (HashMap) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) : tkCodeMap;
    }
}
