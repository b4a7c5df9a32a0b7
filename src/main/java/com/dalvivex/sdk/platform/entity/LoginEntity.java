/*
 * Holds the account fields of a login response, each a String bound by @SerializedName to a
 * snake_case JSON key, and turns them into an AccountEntity with toAccount(). toAccount() copies
 * all fifteen fields and stamps the current time as the login time. isRealName() is derived from
 * identityCard alone, not from the realName field. Every accessor, isRealName(), toAccount() and
 * toString() first checks the static m__m director and hands the call to invocationDispatch when
 * it reports that method's index as redirected.
 */
package com.dalvivex.sdk.platform.entity;


import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class LoginEntity {
    /**
     * Plain public fields with no initial value, so each one is null until Gson or a setter fills
     * it.
     */
    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "uid")
    public String uid;
    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "name")
    public String name;
    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "email")
    public String email;
    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "mobile")
    public String mobile;
    /**
     * Kept as a String even though the JSON key is is_email_verify. Nothing in this class converts
     * it to a boolean.
     */
    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "is_email_verify")
    public String emailVerify;
    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "realname")
    public String realName;
    /**
     * Non-empty text here is the only thing that makes isRealName() return true.
     */
    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "identity_card")
    public String identityCard;
    /**
     * Passed unchanged into the AccountEntity by toAccount(), and printed in full by toString().
     */
    @Expose(deserialize = true, serialize = true)
    @SerializedName(value = "token")
    public String token;
    @Expose
    @SerializedName(value = "facebook_name")
    public String facebookName;
    @Expose
    @SerializedName(value = "google_name")
    public String googleName;
    @Expose
    @SerializedName(value = "twitter_name")
    public String twitterName;
    @Expose
    @SerializedName(value = "country")
    public String country;
    @Expose
    @SerializedName(value = "area_code")
    public String areaCode;
    @Expose
    @SerializedName(value = "reactivate_ticket")
    public String reactivateTicket;
    @Expose
    @SerializedName(value = "device_grant_ticket")
    public String deviceGrantTicket;

    /**
     * Gson can use this no-argument constructor to create the object before filling its fields;
     * all fields are still null at this point.
     */
    public LoginEntity() {
        super();
    }

    /**
     * Each setter's redirect index is its getter's index plus one (25 and 26 for areaCode). New
     * accessors need indexes the director agrees on.
     */
    public String getAreaCode() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(25)) {
                return (String)runtimeDirector.invocationDispatch(25, this, EmptyArgs.EMPTY);
            }
        }
        return this.areaCode;
    }

    /**
     * Index 22 is taken by isRealName(), so from here on the getters have odd indexes and their
     * setters even ones.
     */
    public String getCountry() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(23)) {
                return (String)runtimeDirector.invocationDispatch(23, this, EmptyArgs.EMPTY);
            }
        }
        return this.country;
    }

    /**
     * Returns null when the parsed JSON had no device_grant_ticket, since the field has no
     * default.
     */
    public String getDeviceGrantTicket() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(29)) {
                return (String)runtimeDirector.invocationDispatch(29, this, EmptyArgs.EMPTY);
            }
        }
        return this.deviceGrantTicket;
    }

    /**
     * The cast to String expects the director to return a String or null for index 10.
     */
    public String getEmail() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(10)) {
                return (String)runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY);
            }
        }
        return this.email;
    }

    /**
     * Returns the text exactly as parsed, for example "1" or "true"; no interpretation happens
     * here.
     */
    public String getEmailVerify() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(14)) {
                return (String)runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY);
            }
        }
        return this.emailVerify;
    }

    public String getFacebookName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(4)) {
                return (String)runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
            }
        }
        return this.facebookName;
    }

    /**
     * Index 0 is the lowest in this class; the indexes run up to 32, the one toString() uses.
     */
    public String getGoogleName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(0)) {
                return (String)runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
        }
        return this.googleName;
    }

    /**
     * Returns the raw stored text; isRealName() is the presence check built on it.
     */
    public String getIdentityCard() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(18)) {
                return (String)runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY);
            }
        }
        return this.identityCard;
    }

    public String getMobile() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(12)) {
                return (String)runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY);
            }
        }
        return this.mobile;
    }

    public String getName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(8)) {
                return (String)runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY);
            }
        }
        return this.name;
    }

    public String getReactivateTicket() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(27)) {
                return (String)runtimeDirector.invocationDispatch(27, this, EmptyArgs.EMPTY);
            }
        }
        return this.reactivateTicket;
    }

    /**
     * Returns the realName field, which has no bearing on the result of isRealName() despite the
     * similar name.
     */
    public String getRealName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(16)) {
                return (String)runtimeDirector.invocationDispatch(16, this, EmptyArgs.EMPTY);
            }
        }
        return this.realName;
    }

    public String getToken() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(20)) {
                return (String)runtimeDirector.invocationDispatch(20, this, EmptyArgs.EMPTY);
            }
        }
        return this.token;
    }

    public String getTwitterName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(2)) {
                return (String)runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
            }
        }
        return this.twitterName;
    }

    public String getUid() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(6)) {
                return (String)runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY);
            }
        }
        return this.uid;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty. So null gives false, "" gives false, and
     * any other text, even a single space, gives true. A redirected result is unboxed from
     * Boolean.
     */
    public boolean isRealName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(22)) {
                return ((Boolean)runtimeDirector.invocationDispatch(22, this, EmptyArgs.EMPTY)).booleanValue();
            }
        }
        return !TextUtils.isEmpty(this.identityCard);
    }

    /**
     * When redirected, the value is wrapped in a one-element Object array for the director and
     * this field keeps its old value.
     */
    public void setAreaCode(String areaCode) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(26)) {
                runtimeDirector.invocationDispatch(26, this, new Object[]{areaCode});
                return;
            }
        }
        this.areaCode = areaCode;
    }

    public void setCountry(String country) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(24)) {
                runtimeDirector.invocationDispatch(24, this, new Object[]{country});
                return;
            }
        }
        this.country = country;
    }

    public void setDeviceGrantTicket(String deviceGrantTicket) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(30)) {
                runtimeDirector.invocationDispatch(30, this, new Object[]{deviceGrantTicket});
                return;
            }
        }
        this.deviceGrantTicket = deviceGrantTicket;
    }

    public void setEmail(String email) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(11)) {
                runtimeDirector.invocationDispatch(11, this, new Object[]{email});
                return;
            }
        }
        this.email = email;
    }

    /**
     * Stores any text without checking it, since the field is a plain String rather than a flag.
     */
    public void setEmailVerify(String emailVerify) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(15)) {
                runtimeDirector.invocationDispatch(15, this, new Object[]{emailVerify});
                return;
            }
        }
        this.emailVerify = emailVerify;
    }

    public void setFacebookName(String facebookName) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, new Object[]{facebookName});
                return;
            }
        }
        this.facebookName = facebookName;
    }

    public void setGoogleName(String googleName) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, new Object[]{googleName});
                return;
            }
        }
        this.googleName = googleName;
    }

    /**
     * Changing this value changes isRealName(): null or "" makes it false, and any other text
     * makes it true.
     */
    public void setIdentityCard(String identityCard) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(19)) {
                runtimeDirector.invocationDispatch(19, this, new Object[]{identityCard});
                return;
            }
        }
        this.identityCard = identityCard;
    }

    public void setMobile(String mobile) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(13)) {
                runtimeDirector.invocationDispatch(13, this, new Object[]{mobile});
                return;
            }
        }
        this.mobile = mobile;
    }

    public void setName(String name) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, this, new Object[]{name});
                return;
            }
        }
        this.name = name;
    }

    public void setReactivateTicket(String reactivateTicket) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(28)) {
                runtimeDirector.invocationDispatch(28, this, new Object[]{reactivateTicket});
                return;
            }
        }
        this.reactivateTicket = reactivateTicket;
    }

    public void setRealName(String realName) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(17)) {
                runtimeDirector.invocationDispatch(17, this, new Object[]{realName});
                return;
            }
        }
        this.realName = realName;
    }

    public void setToken(String token) {
        // Whatever is set here is what toAccount() later copies into the account's token.
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(21)) {
                runtimeDirector.invocationDispatch(21, this, new Object[]{token});
                return;
            }
        }
        this.token = token;
    }

    public void setTwitterName(String twitterName) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, new Object[]{twitterName});
                return;
            }
        }
        this.twitterName = twitterName;
    }

    /**
     * null is stored as is; toAccount() will then pass null on as the account uid.
     */
    public void setUid(String uid) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, new Object[]{uid});
                return;
            }
        }
        this.uid = uid;
    }

    /**
     * Builds a new AccountEntity on every call and copies the fifteen fields one to one, so the
     * account shares the same String references. Unlike GuestLoginEntity.obtainGuest(), it sets
     * neither a type nor a login account.
     */
    public AccountEntity toAccount() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(31)) {
                return (AccountEntity)runtimeDirector.invocationDispatch(31, this, EmptyArgs.EMPTY);
            }
        }
        AccountEntity entity = new AccountEntity();
        entity.setEmail(this.email);
        entity.setEmailVerify(this.emailVerify);
        entity.setIdentityCard(this.identityCard);
        entity.setMobile(this.mobile);
        entity.setName(this.name);
        entity.setRealName(this.realName);
        entity.setToken(this.token);
        entity.setUid(this.uid);
        // Taken at conversion time, not at parse time, so two toAccount() calls on the same object
        // can give different login times.
        entity.setLoginTime(System.currentTimeMillis());
        entity.setFacebookName(this.facebookName);
        entity.setGoogleName(this.googleName);
        entity.setTwitterName(this.twitterName);
        entity.setCountry(this.country);
        entity.setAreaCode(this.areaCode);
        entity.setReactivateTicket(this.reactivateTicket);
        entity.setDeviceGrantTicket(this.deviceGrantTicket);
        return entity;
    }

    /**
     * Wraps each value in single quotes, so a null field shows as 'null' and an empty one as ''.
     * token and identityCard are printed in full.
     */
    @Override
    public String toString() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null) {
            if (runtimeDirector.isRedirect(32)) {
                return (String)runtimeDirector.invocationDispatch(32, this, EmptyArgs.EMPTY);
            }
        }
        return "LoginEntity{uid=\'" + this.uid + '\'' + ", name=\'" + this.name + '\'' + ", email=\'" + this.email + '\'' + ", mobile=\'" + this.mobile + '\'' + ", emailVerify=\'" + this.emailVerify + '\'' + ", realName=\'" + this.realName + '\'' + ", identityCard=\'" + this.identityCard + '\'' + ", token=\'" + this.token + '\'' + ", facebookName=\'" + this.facebookName + '\'' + ", googleName=\'" + this.googleName + '\'' + ", twitterName=\'" + this.twitterName + '\'' + ", country=\'" + this.country + '\'' + ", areaCode=\'" + this.areaCode + '\'' + ", reactivateTicket=\'" + this.reactivateTicket + '\'' + ", deviceGrantTicket=\'" + this.deviceGrantTicket + '\'' + '}';
    }

    /**
     * One static director shared by every LoginEntity. While it stays null, each method runs its
     * own body.
     */
    public static RuntimeDirector m__m;
}
