/*
 * Wraps the optional mmt_data object of a Gson-parsed response. isGee reports whether that object
 * carries a non-empty gt value, and toGeeJson copies success, challenge, mmt_key and gt into a new
 * flat JSONObject with new_captcha forced to true. MMTData has its own static m__m, so redirection
 * is decided separately for the outer and inner classes.
 */
package com.dalvivex.sdk.platform.entity;


import annotations.Nullable2;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import Shared.EmptyArgs;

public final class CreateMMTEntity {
    public static RuntimeDirector m__m;

    /**
     * Null when the response lacks mmt_data; isGee and toGeeJson both handle that case.
     */
    @Expose
    @SerializedName("mmt_data")
    @Nullable2
    public MMTData mmtData;

    public CreateMMTEntity() {
    }

    @Nullable2
    public final MMTData getMmtData() {
        RuntimeDirector m__m = CreateMMTEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (MMTData) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.mmtData;
    }

    public final void setMmtData(@Nullable2 MMTData mmtData) {
        RuntimeDirector m__m = CreateMMTEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{mmtData});
            return;
        }
        this.mmtData = mmtData;
    }

    public static final class MMTData {
        public static RuntimeDirector m__m;
        @Expose
        @SerializedName("new_captcha")
        @NotNull
        public final String newCaptcha;
        /**
         * The one non-final field; it defaults to 0.
         */
        public int success;
        @NotNull
        public final String gt;
        @NotNull
        public final String challenge;
        @Expose
        @SerializedName("mmt_key")
        @NotNull
        public final String mmtKey;
        @Expose
        @SerializedName("ali_appkey")
        @NotNull
        public final String aliAppkey;
        @Expose
        @SerializedName("ali_scene")
        @NotNull
        public final String aliScene;

        /**
         * Starts every string empty, so a value absent from the JSON reads as an empty string, not
         * null.
         */
        public MMTData() {
            gt = "";
            challenge = "";
            newCaptcha = "";
            mmtKey = "";
            aliAppkey = "";
            aliScene = "";
        }

        @NotNull
        public final String getGt() {
            // MMTData indexes are 0 gt, 1 challenge, 2 success, 3 newCaptcha, 4 mmtKey, 5
            // aliAppkey and 6 aliScene, independent of the outer class's indexes.
            RuntimeDirector m__m = MMTData.m__m;
            if (m__m != null && m__m.isRedirect(0)) {
                return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
            return this.gt;
        }

        public final int getSuccess() {
            RuntimeDirector m__m = MMTData.m__m;
            if (m__m != null && m__m.isRedirect(2)) {
                return (Integer) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            }
            return this.success;
        }

        @NotNull
        public final String getChallenge() {
            RuntimeDirector m__m = MMTData.m__m;
            if (m__m != null && m__m.isRedirect(1)) {
                return (String) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            }
            return this.challenge;
        }

        @NotNull
        public final String getNewCaptcha() {
            RuntimeDirector m__m = MMTData.m__m;
            if (m__m != null && m__m.isRedirect(3)) {
                return (String) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            }
            return this.newCaptcha;
        }

        @NotNull
        public final String getMmtKey() {
            RuntimeDirector m__m = MMTData.m__m;
            if (m__m != null && m__m.isRedirect(4)) {
                return (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            }
            return this.mmtKey;
        }

        @NotNull
        public final String getAliAppkey() {
            RuntimeDirector m__m = MMTData.m__m;
            if (m__m != null && m__m.isRedirect(5)) {
                return (String) m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            }
            return this.aliAppkey;
        }

        @NotNull
        public final String getAliScene() {
            RuntimeDirector m__m = MMTData.m__m;
            if (m__m != null && m__m.isRedirect(6)) {
                return (String) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
            }
            return this.aliScene;
        }

    }


    /**
     * True only when mmtData exists and gt is non-empty; for example a missing mmt_data or gt ""
     * gives false, while gt "abc" gives true.
     */
    public final boolean isGee() {
        String gt;
        RuntimeDirector m__m = CreateMMTEntity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (Boolean) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        MMTData mmtData = this.mmtData;
        // Guards against a gt that parsed input may still have left null, even though the getter
        // is marked not-null.
        if (mmtData == null || (gt = mmtData.getGt()) == null) {
            return false;
        }
        return !TextUtils.isEmpty(gt);
    }

    @NotNull
    public final JSONObject toGeeJson() {
        try {
            RuntimeDirector m__m = CreateMMTEntity.m__m;
            if (m__m != null && m__m.isRedirect(3)) {
                return (JSONObject) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            }
            JSONObject jSONObject = new JSONObject();

            MMTData mmtData = this.mmtData;
            // org.json drops a key whose value is null, so with no mmtData the result is just
            // {"new_captcha":true}; with success 1, challenge c, key k and gt g it is
            // {"success":1,"challenge":"c","mmt_key":"k","gt":"g","new_captcha":true}.
            jSONObject.put("success", mmtData == null ? null : Integer.valueOf(mmtData.getSuccess()));

            MMTData mmtData2 = this.mmtData;
            jSONObject.put("challenge", mmtData2 == null ? null : mmtData2.getChallenge());

            MMTData mmtData3 = this.mmtData;
            jSONObject.put("mmt_key", mmtData3 == null ? null : mmtData3.getMmtKey());

            MMTData mmtData4 = this.mmtData;
            jSONObject.put("gt", mmtData4 == null ? null : mmtData4.getGt());

            // Always the boolean true, whatever the parsed newCaptcha string holds.
            jSONObject.put("new_captcha", true);
            return jSONObject;
        } catch (JSONException e) {
            // put declares JSONException, so it is rethrown unchanged without a throws clause;
            // this path never returns normally.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast to T, so the original exception object propagates as-is; the
        // RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
