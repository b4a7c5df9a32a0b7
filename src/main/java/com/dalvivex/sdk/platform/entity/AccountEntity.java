/*
 * Holds one saved login account as a row of a local table, with column annotations for storage and
 * @AESFiled marks on most string fields, and implements SecurityRule so encrypt and decrypt hand
 * the whole instance to ClassFieldAESUtils. Beyond plain getters and setters, it derives display
 * data from the login-type code in type: an icon path, a short account label, a relative
 * last-login notice, and a short third-party type name. isThirdPartyAccountGameTokenExpired
 * combines that name with the SDK init config and the stored third-party login timestamp to decide
 * whether a game token has lapsed. Every method first reads the shared static m__m; when it is set
 * and isRedirect is true for that method's index, the result comes from invocationDispatch and
 * none of the local logic runs.
 */
package com.dalvivex.sdk.platform.entity;


import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.annotations.AESFiled;
import com.torvinor.support.base.utils.ClassFieldAESUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;
import com.landaRen.support.db.annotation.Table;
import com.landaRen.support.db.annotation.Unique;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.db.rule.SecurityRule;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import Shared.EmptyArgs;

/**
 * Serializable lets whole instances be passed or stored as objects, and SecurityRule ties the
 * class to the encrypt/decrypt pair at the end of the file, which returns this same type.
 */
@Table(name = "mihoyoSdkAccount")
public class AccountEntity implements Serializable, SecurityRule<AccountEntity> {
    public static final long serialVersionUID = -2367285786215758432L;
    /**
     * TYPE_INT, TYPE_STRING and TYPE_LONG are the value-kind codes that getColumn stores against
     * each column name: 0 for int, 1 for text, 2 for long.
     */
    public static final int TYPE_INT = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_LONG = 2;

    /**
     * Login-type codes kept in the type field and tested by getIcon, getTipsAccount,
     * isThirdPartyAccount and getThirdPartyTypeName. TYPE_ACCOUNT (2) and TYPE_GUEST (3) share
     * their numbers with TYPE_LONG and TYPE_BOOLEAN, so a bare number only means something once
     * you know which of the two families it was read from.
     */
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_GUEST = 3;
    public static final int TYPE_GOOGLE = 4;
    public static final int TYPE_FACEBOOK = 5;
    public static final int TYPE_TWITTER = 6;
    public static final int TYPE_HOYOLAB = 20;
    public static final int TYPE_DISCORD = 7;
    public static final int TYPE_LOGIN_AFTER_REGISTER = 24;
    public static final int TYPE_BOOLEAN = 3;

    public static final String NEW_ACCOUNT_KEY = "is_new_account";

    // Hotfix hook: when set and redirecting, calls are dispatched to a runtime patch
    public static RuntimeDirector m__m;

    /**
     * Primary key; setId and clone carry it over, so a clone keeps pointing at the same stored
     * row.
     */
    @Id
    @Column(column = "id")
    @Unique
    public int id;

    @Column(column = "type")
    public int type;

    /**
     * Whether this text contains "@" decides, for TYPE_ACCOUNT rows, if the account is treated as
     * an email login or a named login in getIcon and getTipsAccount.
     */
    @AESFiled
    @Column(column = "login_account")
    public String loginAccount;

    /**
     * Starts as an empty string rather than null, so getUid, getJsonUid and getAccountNameNew for
     * guests return "" on a fresh instance.
     */
    @AESFiled
    @Column(column = "uid")
    public String uid = "";


    @AESFiled
    @Column(column = "mid")
    public String mid = "";

    @AESFiled
    @Column(column = "name")
    public String name;

    @AESFiled
    @Column(column = "email")
    public String email;

    @AESFiled
    @Column(column = "mobile")
    public String mobile;

    @Column(column = "is_email_verify")
    public String emailVerify;

    @AESFiled
    @Column(column = "real_name")
    public String realName;

    @AESFiled
    @Column(column = "identity_card")
    public String identityCard;

    @AESFiled
    @Column(column = "token")
    public String token;

    /**
     * Milliseconds since the epoch, because getLoginNotice subtracts it from
     * System.currentTimeMillis().
     */
    @Column(column = "login_time")
    public long loginTime;

    /**
     * Also in milliseconds; isThirdPartyAccountGameTokenExpired adds the configured lifetime,
     * converted to milliseconds, to this value.
     */
    @Column(column = "thirdparty_login_time")
    public long thirdPartyLoginTimestamp;

    @AESFiled
    @Column(column = "google_name")
    public String googleName;

    @AESFiled
    @Column(column = "facebook_name")
    public String facebookName;

    @AESFiled
    @Column(column = "twitter_name")
    public String twitterName;

    @AESFiled
    @Column(column = "thirdParty_token")
    public String thirdPartyToken;

    /**
     * 用于记录用户是否实名认证的状态
     */
    @Column(column = "is_real_name")
    public boolean isRealName;

    @AESFiled
    @Column(column = "country")
    public String country;

    @SerializedName("area_code")
    @Expose
    @Column(column = "areaCode")
    public String areaCode;

    /**
     * 停用账号重新激活凭证
     */
    @AESFiled
    @Column(column = "reactivate_ticket")
    public String reactivateTicket;
    
    /**
    * 游戏授权凭证 deviceGrantTicket
    * */
    @AESFiled
    @Column(column = "device_grant_ticket")
    public String deviceGrantTicket;

    /**
     * Builds a new map on each call that pairs column names with TYPE_INT (0), TYPE_STRING (1) or
     * TYPE_LONG (2). For example "login_time" maps to 2, because the field is a long, and "uid"
     * maps to 1. Callers may change the returned map without touching any shared state.
     */
    public static Map<String, Integer> getColumn() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(64)) {
            return (Map<String, Integer>) m__m.invocationDispatch(64, null, EmptyArgs.EMPTY);
        } else {
            Map<String, Integer> map = new HashMap();
            map.put("id", 0);
            map.put("login_account", 1);
            map.put("type", 0);
            map.put("uid", 1);
            map.put("name", 1);
            map.put("email", 1);
            map.put("mobile", 1);
            map.put("is_email_verify", 1);
            map.put("real_name", 1);
            map.put("identity_card", 1);
            map.put("token", 1);
            map.put("login_time", 2);
            map.put("thirdparty_login_time", 2);
            map.put("ext", 1);
            map.put("country", 1);
            map.put("area_code", 1);
            map.put("reactivate_ticket", 1);
            map.put("device_grant_ticket", 1);
            return map;
        }
    }

    /**
     * Every getter and setter below follows the same pattern: with no redirect active it reads or
     * writes the public field directly. Because the fields are public, code that touches them
     * directly skips the redirect check.
     */
    public int getId() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(0) ? (Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) : this.id;
    }

    public void setId(int id) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{id});
        } else {
            this.id = id;
        }
    }

    /**
     * Packs uid and token into a two-key map and serialises it with GsonUtils, so the result is a
     * JSON object with keys "uid" and "token".
     */
    public String getJsonUid() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        } else {
            Map<String, String> map = new HashMap();
            map.put("uid", this.uid);
            map.put("token", this.token);
            return GsonUtils.toString(map);
        }
    }

    public String getMid() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(15) ? (String) m__m.invocationDispatch(15, this, EmptyArgs.EMPTY) : this.mid;
    }

    public void setMid(String mid) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{mid});
        } else {
            this.mid = mid;
        }
    }

    public String getUid() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(13) ? (String) m__m.invocationDispatch(13, this, EmptyArgs.EMPTY) : this.uid;
    }

    public void setUid(String uid) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, new Object[]{uid});
        } else {
            this.uid = uid;
        }
    }

    public String getEmail() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(19) ? (String) m__m.invocationDispatch(19, this, EmptyArgs.EMPTY) : this.email;
    }

    /**
     * The NotNull getters turn both null and "" into a fixed default ("" here, "0" for
     * emailVerify), so callers can format the result without a null check.
     */
    public String getNotNullEmail() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(20) ? (String) m__m.invocationDispatch(20, this, EmptyArgs.EMPTY) : (TextUtils.isEmpty(this.email) ? "" : this.email);
    }

    public void setEmail(String email) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, this, new Object[]{email});
        } else {
            this.email = email;
        }
    }

    public String getEmailVerify() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(25) ? (String) m__m.invocationDispatch(25, this, EmptyArgs.EMPTY) : this.emailVerify;
    }

    public String getNotNullEmailVerify() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(26) ? (String) m__m.invocationDispatch(26, this, EmptyArgs.EMPTY) : (TextUtils.isEmpty(this.emailVerify) ? "0" : this.emailVerify);
    }

    public void setEmailVerify(String emailVerify) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(27)) {
            m__m.invocationDispatch(27, this, new Object[]{emailVerify});
        } else {
            this.emailVerify = emailVerify;
        }
    }

    public String getMobile() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(22) ? (String) m__m.invocationDispatch(22, this, EmptyArgs.EMPTY) : this.mobile;
    }

    public String getNotNullMobile() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(23) ? (String) m__m.invocationDispatch(23, this, EmptyArgs.EMPTY) : (TextUtils.isEmpty(this.mobile) ? "" : this.mobile);
    }

    public void setMobile(String mobile) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, this, new Object[]{mobile});
        } else {
            this.mobile = mobile;
        }
    }

    public String getName() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(17) ? (String) m__m.invocationDispatch(17, this, EmptyArgs.EMPTY) : this.name;
    }

    public void setName(String name) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, this, new Object[]{name});
        } else {
            this.name = name;
        }
    }

    /**
     * Shortens names longer than six characters to their first six plus "...", so "abcdefgh"
     * becomes "abcdef..." while "abcdef" comes back unchanged. Null or empty input is returned as
     * it is.
     */
    private String getThirdPartyAccountName(String accountName) {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(57) ? (String) m__m.invocationDispatch(57, this, new Object[]{accountName}) : (!TextUtils.isEmpty(accountName) && accountName.length() > 6 ? accountName.substring(0, 6) + "..." : accountName);
    }

    public String getTwitterName() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(9) ? (String) m__m.invocationDispatch(9, this, EmptyArgs.EMPTY) : this.twitterName;
    }

    public String getFacebookName() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(7) ? (String) m__m.invocationDispatch(7, this, EmptyArgs.EMPTY) : this.facebookName;
    }

    public void setFacebookName(String facebookName) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{facebookName});
        } else {
            this.facebookName = facebookName;
        }
    }

    public String getGoogleName() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(5) ? (String) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY) : this.googleName;
    }

    public void setGoogleName(String googleName) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{googleName});
        } else {
            this.googleName = googleName;
        }
    }

    public void setTwitterName(String twitterName) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{twitterName});
        } else {
            this.twitterName = twitterName;
        }
    }

    public long getThirdPartyLoginTimestamp() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(3) ? (Long) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY) : this.thirdPartyLoginTimestamp;
    }

    public void setThirdPartyLoginTimestamp(long timestamp) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{timestamp});
        } else {
            this.thirdPartyLoginTimestamp = timestamp;
        }
    }

    public String getThirdPartyToken() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(11) ? (String) m__m.invocationDispatch(11, this, EmptyArgs.EMPTY) : this.thirdPartyToken;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, new Object[]{thirdPartyToken});
        } else {
            this.thirdPartyToken = thirdPartyToken;
        }
    }

    public String getRealName() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(28) ? (String) m__m.invocationDispatch(28, this, EmptyArgs.EMPTY) : this.realName;
    }

    public void setRealName(String realName) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(29)) {
            m__m.invocationDispatch(29, this, new Object[]{realName});
        } else {
            this.realName = realName;
        }
    }

    public String getIdentityCard() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(30) ? (String) m__m.invocationDispatch(30, this, EmptyArgs.EMPTY) : this.identityCard;
    }

    public String getNotNullIdentityCard() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(31) ? (String) m__m.invocationDispatch(31, this, EmptyArgs.EMPTY) : (TextUtils.isEmpty(this.identityCard) ? "" : this.identityCard);
    }

    public void setIdentityCard(String identityCard) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(32)) {
            m__m.invocationDispatch(32, this, new Object[]{identityCard});
        } else {
            this.identityCard = identityCard;
        }
    }

    public String getToken() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(33) ? (String) m__m.invocationDispatch(33, this, EmptyArgs.EMPTY) : this.token;
    }

    public void setToken(String token) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(34)) {
            m__m.invocationDispatch(34, this, new Object[]{token});
        } else {
            this.token = token;
        }
    }

    public long getLoginTime() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(35) ? (Long) m__m.invocationDispatch(35, this, EmptyArgs.EMPTY) : this.loginTime;
    }

    public void setLoginTime(long loginTime) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(36)) {
            m__m.invocationDispatch(36, this, new Object[]{loginTime});
        } else {
            this.loginTime = loginTime;
        }
    }

    public int getType() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(39) ? (Integer) m__m.invocationDispatch(39, this, EmptyArgs.EMPTY) : this.type;
    }

    public void setType(int type) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(40)) {
            m__m.invocationDispatch(40, this, new Object[]{type});
        } else {
            this.type = type;
        }
    }

    public String getLoginAccount() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(37) ? (String) m__m.invocationDispatch(37, this, EmptyArgs.EMPTY) : this.loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(38)) {
            m__m.invocationDispatch(38, this, new Object[]{loginAccount});
        } else {
            this.loginAccount = loginAccount;
        }
    }

    public boolean isRealName() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(41) ? (Boolean) m__m.invocationDispatch(41, this, EmptyArgs.EMPTY) : this.isRealName;
    }

    public void setIsRealName(boolean isRealName) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(42)) {
            m__m.invocationDispatch(42, this, new Object[]{isRealName});
        } else {
            this.isRealName = isRealName;
        }
    }

    public String getCountry() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(43) ? (String) m__m.invocationDispatch(43, this, EmptyArgs.EMPTY) : this.country;
    }

    public void setCountry(String country) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(44)) {
            m__m.invocationDispatch(44, this, new Object[]{country});
        } else {
            this.country = country;
        }
    }

    public String getAreaCode() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(45) ? (String) m__m.invocationDispatch(45, this, EmptyArgs.EMPTY) : this.areaCode;
    }

    public void setAreaCode(String areaCode) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(46)) {
            m__m.invocationDispatch(46, this, new Object[]{areaCode});
        } else {
            this.areaCode = areaCode;
        }
    }

    public String getReactivateTicket() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(47) ? (String) m__m.invocationDispatch(47, this, EmptyArgs.EMPTY) : this.reactivateTicket;
    }

    public void setReactivateTicket(String reactivateTicket) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(48)) {
            m__m.invocationDispatch(48, this, new Object[]{reactivateTicket});
        } else {
            this.reactivateTicket = reactivateTicket;
        }
    }

    public String getDeviceGrantTicket() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(49) ? (String) m__m.invocationDispatch(49, this, EmptyArgs.EMPTY) : this.deviceGrantTicket;
    }

    public void setDeviceGrantTicket(String deviceGrantTicket) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(50)) {
            m__m.invocationDispatch(50, this, new Object[]{deviceGrantTicket});
        } else {
            this.deviceGrantTicket = deviceGrantTicket;
        }
    }

    /**
     * Picks a bundled image path from the login type; any case that matches nothing falls through
     * to the default account icon at the bottom.
     */
    public String getIcon() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(53)) {
            return (String) m__m.invocationDispatch(53, this, EmptyArgs.EMPTY);
        } else if (this.type == TYPE_ACCOUNT) {
            // An email login needs both a stored email and an "@" in loginAccount. A TYPE_ACCOUNT
            // row that fails both checks here still returns the default account icon at the end.
            if (!TextUtils.isEmpty(this.email) && !TextUtils.isEmpty(this.loginAccount) && this.loginAccount.contains("@")) {
                return Icon.getIconPath("sdk/img/login_method_email_default.png");
            }

            if (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.loginAccount) && !this.loginAccount.contains("@")) {
                return Icon.getIconPath("sdk/img/login_method_account_default.png");
            }
        } else {
            if (this.type == TYPE_GUEST) {
                return Icon.getIconPath("sdk/img/login_method_guest_default.png");
            }

            if (this.type == TYPE_GOOGLE) {
                return Icon.getIconPath("sdk/img/login_method_google_default.png");
            }

            if (this.type == TYPE_FACEBOOK) {
                return Icon.getIconPath("sdk/img/login_method_facebook_default.png");
            }

            if (this.type == TYPE_TWITTER) {
                return Icon.getIconPath("sdk/img/login_method_twitter_default.png");
            }

            if (this.type == TYPE_DISCORD) {
                return Icon.getIconPath("sdk/img/login_method_discord_default.png");
            }

            if (this.type == TYPE_HOYOLAB) {
                return Icon.getIconPath("sdk/img/login_method_hoyolab_default.png");
            }

            // TYPE_LOGIN_AFTER_REGISTER reuses the email icon rather than having its own image.
            if (this.type == TYPE_LOGIN_AFTER_REGISTER) {
                return Icon.getIconPath("sdk/img/login_method_email_default.png");
            }
        }

        return Icon.getIconPath("sdk/img/login_method_account_default.png");
    }

    /**
     * Prefers email, then mobile, and returns "" when both are null or empty, so the result is
     * never null.
     */
    public String getAccountName() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(51)) {
            return (String) m__m.invocationDispatch(51, this, EmptyArgs.EMPTY);
        } else if (!TextUtils.isEmpty(this.email)) {
            return this.email;
        } else {
            return TextUtils.isEmpty(this.mobile) ? "" : this.mobile;
        }
    }

    /**
     * Guests show their uid and every other type shows loginAccount; nothing is truncated here,
     * unlike getTipsAccount.
     */
    public String getAccountNameNew() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(52)) {
            return (String) m__m.invocationDispatch(52, this, EmptyArgs.EMPTY);
        } else {
            return this.type == TYPE_GUEST ? this.uid : this.loginAccount;
        }
    }

    /**
     * Turns the time since loginTime into a localised notice, choosing the string key by elapsed
     * time. Times in the future or under five minutes count as just now, then minutes under an
     * hour, whole hours under a day, whole days under a week, and after that either a month-based
     * notice or the login's month and day.
     */
    public String getLoginNotice() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(54)) {
            return (String) m__m.invocationDispatch(54, this, EmptyArgs.EMPTY);
        } else {
            // A loginTime later than the current clock makes ts zero or negative, which the first
            // branch treats as just now.
            long ts = System.currentTimeMillis() - this.loginTime;
            String lastLoginNotice = "";
            if (ts <= 0L) {
                lastLoginNotice = OSTools.getString("last_login_just_now");
            } else if (ts < 3600000L) {
                // Integer division truncates: 12 min 59 s (779,000 ms) gives m = 12, and anything
                // below 5 falls back to the just-now text.
                int m = (int) (ts / 60000L);
                if (m < 5) {
                    lastLoginNotice = OSTools.getString("last_login_just_now");
                } else {
                    lastLoginNotice = StringUtils.safeFormat(OSTools.getString("last_login_minute_number"), m + "");
                }
            } else if (ts < 86400000L) {
                // Whole hours only: 2 h 30 min (9,000,000 ms) gives 2. The next branch likewise
                // gives whole days, below the 604,800,000 ms week limit.
                lastLoginNotice = StringUtils.safeFormat(OSTools.getString("last_login_hour_number"), ts / 3600000L + "");
            } else if (ts < 604800000L) {
                lastLoginNotice = StringUtils.safeFormat(OSTools.getString("last_login_day_number"), ts / 86400000L + "");
            } else {
                // Past a week, both instants are cut down to year and month by formatting and
                // reparsing with "yyyy-MM", so days and times do not affect the month count below.
                SimpleDateFormat formatBase = new SimpleDateFormat("yyyy-MM");
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();

                try {
                    cal1.setTime(formatBase.parse(formatBase.format(this.loginTime)));
                    cal2.setTime(formatBase.parse(formatBase.format(System.currentTimeMillis())));
                    // Calendar field 1 is YEAR and field 2 is the zero-based MONTH. A loginTime of
                    // 0, which is what a freshly made instance has, gives a large year gap and
                    // takes the next return.
                    int diffYear = cal2.get(1) - cal1.get(1);
                    // A gap of more than one calendar year, or (below) six or more months, returns
                    // the month notice with no format arguments.
                    if (diffYear > 1) {
                        return StringUtils.safeFormat(OSTools.getString("last_login_month_number"));
                    }

                    // Across one year boundary, twelve months are added to bridge it. For example,
                    // a login in November (10) seen in February (1) gives 1 + 12 - 10 = 3, which
                    // is under 6, so the code falls through to the month-day text.
                    int diffMonth = diffYear == 1 ? cal2.get(2) + 12 - cal1.get(2) : cal2.get(2) - cal1.get(2);
                    if (diffMonth >= 6) {
                        return StringUtils.safeFormat(OSTools.getString("last_login_month_number"));
                    }
                } catch (ParseException e) {
                    // A parse failure is only printed, and execution continues to the month-day
                    // notice below, so the method still returns a string.
                    e.printStackTrace();
                }

                // Formats the raw loginTime as month-day in the default time zone and inserts it
                // into the last_login_time template.
                SimpleDateFormat formatDate = new SimpleDateFormat("MM-dd");
                lastLoginNotice = StringUtils.safeFormat(OSTools.getString("last_login_time"), formatDate.format(this.loginTime));
            }

            return lastLoginNotice;
        }
    }

    /**
     * Returns the label shown for an account. Guests get a fixed localised string chosen by
     * isDelAccount, TYPE_ACCOUNT rows get their email or name when loginAccount fits, and
     * third-party types get a name cut down by getThirdPartyAccountName.
     */
    public String getTipsAccount(boolean isDelAccount) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(56)) {
            return (String) m__m.invocationDispatch(56, this, new Object[]{isDelAccount});
        } else if (this.type == TYPE_GUEST) {
            return isDelAccount ? OSTools.getString("guest_account") : OSTools.getString("guest_login_tips");
        } else {
            // A TYPE_ACCOUNT row that passes neither check does not return here; it drops into the
            // chain below and ends at the final branch, which returns loginAccount.
            if (this.type == TYPE_ACCOUNT) {
                if (!TextUtils.isEmpty(this.email) && !TextUtils.isEmpty(this.loginAccount) && this.loginAccount.contains("@")) {
                    return this.email;
                }

                if (!TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.loginAccount) && !this.loginAccount.contains("@")) {
                    return this.name;
                }
            }

            // Each supported third-party type uses its own stored name field, shortened to six
            // characters plus "..." when longer.
            if (this.type == TYPE_GOOGLE) {
                return this.getThirdPartyAccountName(this.googleName);
            } else if (this.type == TYPE_FACEBOOK) {
                return this.getThirdPartyAccountName(this.facebookName);
            } else if (this.type == TYPE_TWITTER) {
                return this.getThirdPartyAccountName(this.twitterName);
            } else if (this.type == TYPE_DISCORD) {
                // Discord and TYPE_HOYOLAB logins have no separate name field, so loginAccount
                // itself is shortened. Any other type returns loginAccount as it is, and that may
                // be null.
                return this.getThirdPartyAccountName(this.loginAccount);
            } else {
                return this.type == TYPE_HOYOLAB ? this.getThirdPartyAccountName(this.loginAccount) : this.loginAccount;
            }
        }
    }

    /**
     * Same as getTipsAccount(false), so guests get the guest_login_tips text.
     */
    public String getTipsAccount() {
        RuntimeDirector m__m = AccountEntity.m__m;
        return m__m != null && m__m.isRedirect(55) ? (String) m__m.invocationDispatch(55, this, EmptyArgs.EMPTY) : this.getTipsAccount(false);
    }

    /**
     * Only the four social types count. TYPE_HOYOLAB, TYPE_GUEST and TYPE_LOGIN_AFTER_REGISTER
     * return false, which in turn makes isThirdPartyAccountGameTokenExpired report them as
     * expired.
     */
    public boolean isThirdPartyAccount() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(58)) {
            return (Boolean) m__m.invocationDispatch(58, this, EmptyArgs.EMPTY);
        } else {
            return this.type == TYPE_GOOGLE || this.type == TYPE_FACEBOOK || this.type == TYPE_TWITTER || this.type == TYPE_DISCORD;
        }
    }

    public boolean isTwitterV2Account() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(59)) {
            return (Boolean) m__m.invocationDispatch(59, this, EmptyArgs.EMPTY);
        } else {
            return this.type == TYPE_TWITTER;
        }
    }

    /**
     * Maps a login type to the short key used to look up its section of the third-party login
     * config. Any type not listed, including TYPE_ACCOUNT, gives null.
     */
    public static String getThirdPartyTypeName(int type) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(60)) {
            return (String) m__m.invocationDispatch(60, null, new Object[]{type});
        } else if (type == TYPE_GOOGLE) {
            return "gl";
        } else if (type == TYPE_FACEBOOK) {
            return "fb";
        } else if (type == TYPE_TWITTER) {
            return "tw";
        } else if (type == TYPE_DISCORD) {
            return "dc";
        } else if (type == TYPE_HOYOLAB) {
            return "hoyolab";
        } else {
            return type == TYPE_GUEST ? "ts" : null;
        }
    }

    /**
     * Copies only isRealName from this instance onto the given entity and leaves every other field
     * of it alone; a null argument throws NullPointerException.
     */
    public void setLocalData(AccountEntity entity) {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(62)) {
            m__m.invocationDispatch(62, this, new Object[]{entity});
        } else {
            entity.isRealName = this.isRealName;
        }
    }

    /**
     * Defaults to true, meaning expired, for any case it cannot positively confirm: a type that is
     * not third-party, a missing init config or section, a token_type other than "TK_GAME_TOKEN",
     * or no game_token_expires_in entry.
     */
    public boolean isThirdPartyAccountGameTokenExpired() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(61)) {
            return (Boolean) m__m.invocationDispatch(61, this, EmptyArgs.EMPTY);
        } else if (!this.isThirdPartyAccount()) {
            return true;
        } else {
            String thirdPartyType = getThirdPartyTypeName(this.type);
            InitConfig initConfig = SdkConfig.getInstance().getInitConfig();
            if (initConfig != null && initConfig.getThirdPartyLoginConfig() != null) {
                if (thirdPartyType == null) {
                    return true;
                } else {
                    // Looks up the per-provider section of the init config by the short type name,
                    // for example "gl" for TYPE_GOOGLE, and expects it to be a map of settings.
                    Map<String, Object> map = (Map) initConfig.getThirdPartyLoginConfig().get(thirdPartyType);
                    if (map == null) {
                        return true;
                    } else {
                        boolean isExpired = true;
                        if ("TK_GAME_TOKEN".equals(map.get("token_type")) && map.get("game_token_expires_in") != null) {
                            try {
                                // The cast expects a Double; any other value type throws, and the
                                // catch below treats that as expired.
                                double expireIn = ((Double) map.get("game_token_expires_in")).doubleValue();
                                // The cast to long applies to expireIn before the multiply, so
                                // fractions of a second are dropped: 7200.9 becomes 7200 s, then
                                // 7,200,000 ms added to the login timestamp. The token counts as
                                // valid up to and including that instant.
                                Long expireTimeStamp = this.thirdPartyLoginTimestamp + (long) expireIn * 1000L;
                                isExpired = !(System.currentTimeMillis() <= expireTimeStamp);
                            } catch (Exception e) {
                                isExpired = true;
                            }
                        }

                        return isExpired;
                    }
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Builds a readable dump of every persisted field except mid, all quoted, including
     * thirdPartyLoginTimestamp even though it is a number.
     */
    @Override
    public String toString() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(63)) {
            return (String) m__m.invocationDispatch(63, this, EmptyArgs.EMPTY);
        } else {
            return "Account{id=" + this.id + ", loginAccount='" + this.loginAccount + '\'' + ", type=" + this.type + ", uid='" + this.uid + '\'' + ", name='" + this.name + '\'' + ", email='" + this.email + '\'' + ", mobile='" + this.mobile + '\'' + ", emailVerify='" + this.emailVerify + '\'' + ", realName='" + this.realName + '\'' + ", identityCard='" + this.identityCard + '\'' + ", token='" + this.token + '\'' + ", loginTime=" + this.loginTime + ", googleName='" + this.googleName + '\'' + ", facebookName='" + this.facebookName + '\'' + ", twitterName='" + this.twitterName + '\'' + ", thirdPartyToken='" + this.thirdPartyToken + '\'' + ", isRealName=" + this.isRealName + ", country='" + this.country + '\'' + ", areaCode='" + this.areaCode + '\'' + ", reactivateTicket='" + this.reactivateTicket + '\'' + ", thirdPartyLoginTimestamp='" + this.thirdPartyLoginTimestamp + '\'' + ", deviceGrantTicket='" + this.deviceGrantTicket + '\'' + '}';
        }
    }

    /**
     * Makes a fresh instance rather than calling super.clone(), copying every persisted field, mid
     * included, through its setter. Each copy therefore also passes through that setter's redirect
     * check, and string fields share the same String objects as the source.
     */
    @Override
    public AccountEntity clone() {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(67)) {
            return (AccountEntity) m__m.invocationDispatch(67, this, EmptyArgs.EMPTY);
        } else {
            // The new object starts with the field initialisers, so uid and mid hold "" until the
            // setters below overwrite them.
            AccountEntity account = new AccountEntity();
            account.setId(this.id);
            account.setLoginAccount(this.loginAccount);
            account.setType(this.type);
            account.setUid(this.uid);
            account.setMid(this.mid);
            account.setName(this.name);
            account.setEmail(this.email);
            account.setMobile(this.mobile);
            account.setEmailVerify(this.emailVerify);
            account.setRealName(this.realName);
            account.setThirdPartyLoginTimestamp(this.thirdPartyLoginTimestamp);
            account.setIdentityCard(this.identityCard);
            account.setToken(this.token);
            account.setLoginTime(this.loginTime);
            account.setGoogleName(this.googleName);
            account.setFacebookName(this.facebookName);
            account.setTwitterName(this.twitterName);
            account.setThirdPartyToken(this.thirdPartyToken);
            account.setIsRealName(this.isRealName);
            account.setCountry(this.country);
            account.setAreaCode(this.areaCode);
            account.setReactivateTicket(this.reactivateTicket);
            account.setDeviceGrantTicket(this.deviceGrantTicket);
            return account;
        }
    }

    /**
     * Passes this instance with the application context to ClassFieldAESUtils and returns the same
     * instance, not a copy. Exceptions from the helper propagate to the caller.
     */
    @Override
    public AccountEntity encrypt() throws Exception {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(65)) {
            return (AccountEntity) m__m.invocationDispatch(65, this, EmptyArgs.EMPTY);
        }
        ClassFieldAESUtils.encrypt(ComboApplication.getContext(), this);
        return this;
    }

    /**
     * Mirror of encrypt: works on this instance through ClassFieldAESUtils.decrypt and returns it,
     * so calling clone() first keeps the original's field values apart.
     */
    @Override
    public AccountEntity decrypt() throws Exception {
        RuntimeDirector m__m = AccountEntity.m__m;
        if (m__m != null && m__m.isRedirect(66)) {
            return (AccountEntity) m__m.invocationDispatch(66, this, EmptyArgs.EMPTY);
        }
        ClassFieldAESUtils.decrypt(ComboApplication.getContext(), this);
        return this;
    }
}
