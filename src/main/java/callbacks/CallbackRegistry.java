/*
 * Holds the callbacks and handler functions supplied from outside for the account flows in public
 * static fields, reached through getter and setter pairs on INSTANCE. Each accessor first asks the
 * static RuntimeDirector m__m whether its index is redirected. If it is, invocationDispatch runs
 * instead of the body and its result is returned; if not, the field is read or written directly.
 * Getters use even indexes 0 to 20 with an empty argument array, and each setter uses its getter's
 * index plus one. Every field starts null.
 */
package callbacks;

import org.jetbrains.annotations.Nullable;

import app.auth.result.AgeGateAction;
import app.auth.result.BridgeEvent;
import app.auth.result.EmailBindCallback;
import app.auth.result.ForceBindEmailCallback;
import app.auth.result.ForgotPasswordCallback;
import app.auth.result.RealnameCallback;
import app.auth.result.RegisterCallback2;
import app.auth.result.RiskVerifyCallback;
import app.auth.result.ThirdPartyBindCallback2;
import app.auth.result.TwitterSignInCallback;
import app.auth.result.VnRealnameV4Action;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

/**
 * 对外回调管理类
 */
public final class CallbackRegistry {
    /**
     * Each slot is public and static, so it is shared across the process, and a direct write skips
     * the redirect check in its setter.
     */
    @Nullable
    public static RiskVerifyCallback riskVerifyCallback = null;
    @Nullable
    public static RealnameCallback realnameCallback = null;
    @Nullable
    public static Function1<? super VnRealnameV4Action, Unit> vnRealnameV4Handler = null;
    @Nullable
    public static EmailBindCallback emailBindCallback = null;
    @Nullable
    public static ThirdPartyBindCallback2 thirdPartyBindCallback = null;
    @Nullable
    public static ForceBindEmailCallback forceBindEmailCallback = null;
    @Nullable
    public static ForgotPasswordCallback forgotPasswordCallback = null;
    @Nullable
    public static TwitterSignInCallback twitterSignInCallback = null;
    @Nullable
    public static RegisterCallback2 registerCallback = null;
    @Nullable
    public static Function1<? super BridgeEvent, Unit> bridgeEventHandler = null;
    @Nullable
    public static Function1<? super AgeGateAction, Unit> ageGateHandler = null;
    /**
     * While this is null, every accessor falls straight through to its field; no code in this
     * class assigns it.
     */
    public static RuntimeDirector m__m;
    /**
     * The accessors run on this instance, but the fields they touch are static, so any instance
     * sees the same values.
     */
    @NotNull
    public static final CallbackRegistry INSTANCE = new CallbackRegistry();

    /**
     * Index 20. The cast to Function1 throws ClassCastException if the dispatch returns another
     * type, and the raw cast narrows the field's wildcard type to accept AgeGateAction.
     */
    @Nullable
    public final Function1<AgeGateAction, Unit> getAgeGateHandler() {
        if (this.m__m != null && this.m__m.isRedirect(20)) {
            return (Function1) this.m__m.invocationDispatch(20, this, EmptyArgs.EMPTY);
        } else {
            return (Function1) ageGateHandler;
        }
    }

    /**
     * Index 21, one above the getter's, with the new value as the only element of the argument
     * array.
     */
    public final void setAgeGateHandler(@Nullable Function1<? super AgeGateAction, Unit> value) {
        // A redirected setter leaves ageGateHandler unchanged; the dispatch alone decides what is
        // stored.
        if (this.m__m != null && this.m__m.isRedirect(21)) {
            this.m__m.invocationDispatch(21, this, new Object[]{value});
        } else {
            ageGateHandler = value;
        }
    }

    /**
     * Index 6; returns null until a callback is stored, unless a redirect supplies one.
     */
    @Nullable
    public final EmailBindCallback getEmailBindCallback() {
        if (this.m__m != null && this.m__m.isRedirect(6)) {
            return (EmailBindCallback) this.m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        } else {
            return emailBindCallback;
        }
    }

    /**
     * Index 7; storing null clears the callback.
     */
    public final void setEmailBindCallback(@Nullable EmailBindCallback value) {
        if (this.m__m != null && this.m__m.isRedirect(7)) {
            this.m__m.invocationDispatch(7, this, new Object[]{value});
        } else {
            emailBindCallback = value;
        }
    }

    /**
     * Index 8; a redirected result of another type fails the cast with ClassCastException.
     */
    @Nullable
    public final ThirdPartyBindCallback2 getThirdPartyBindCallback() {
        if (this.m__m != null && this.m__m.isRedirect(8)) {
            return (ThirdPartyBindCallback2) this.m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
        } else {
            return thirdPartyBindCallback;
        }
    }

    /**
     * Index 9; a new value replaces the previous one, so only the latest callback is kept.
     */
    public final void setThirdPartyBindCallback(@Nullable ThirdPartyBindCallback2 value) {
        if (this.m__m != null && this.m__m.isRedirect(9)) {
            this.m__m.invocationDispatch(9, this, new Object[]{value});
        } else {
            thirdPartyBindCallback = value;
        }
    }

    /**
     * Index 16, paired with setter 17.
     */
    @Nullable
    public final RegisterCallback2 getRegisterCallback() {
        if (this.m__m != null && this.m__m.isRedirect(16)) {
            return (RegisterCallback2) this.m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
        } else {
            return registerCallback;
        }
    }

    /**
     * Index 17; passing null removes the callback.
     */
    public final void setRegisterCallback(@Nullable RegisterCallback2 value) {
        if (this.m__m != null && this.m__m.isRedirect(17)) {
            this.m__m.invocationDispatch(17, this, new Object[]{value});
        } else {
            registerCallback = value;
        }
    }

    /**
     * Index 10; without a redirect, returns whatever the static field holds, including null.
     */
    @Nullable
    public final ForceBindEmailCallback getForceBindEmailCallback() {
        if (this.m__m != null && this.m__m.isRedirect(10)) {
            return (ForceBindEmailCallback) this.m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
        } else {
            return forceBindEmailCallback;
        }
    }

    /**
     * Index 11; the value goes into the argument array unchanged.
     */
    public final void setForceBindEmailCallback(@Nullable ForceBindEmailCallback value) {
        if (this.m__m != null && this.m__m.isRedirect(11)) {
            this.m__m.invocationDispatch(11, this, new Object[]{value});
        } else {
            forceBindEmailCallback = value;
        }
    }

    /**
     * Index 12; without a redirect, reads the static field directly.
     */
    @Nullable
    public final ForgotPasswordCallback getForgotPasswordCallback() {
        if (this.m__m != null && this.m__m.isRedirect(12)) {
            return (ForgotPasswordCallback) this.m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
        } else {
            return forgotPasswordCallback;
        }
    }

    /**
     * Index 13; overwrites any callback stored earlier.
     */
    public final void setForgotPasswordCallback(@Nullable ForgotPasswordCallback value) {
        if (this.m__m != null && this.m__m.isRedirect(13)) {
            this.m__m.invocationDispatch(13, this, new Object[]{value});
        } else {
            forgotPasswordCallback = value;
        }
    }

    /**
     * Index 0, the lowest in the scheme.
     */
    @Nullable
    public final RiskVerifyCallback getRiskVerifyCallback() {
        if (this.m__m != null && this.m__m.isRedirect(0)) {
            return (RiskVerifyCallback) this.m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        } else {
            return riskVerifyCallback;
        }
    }

    /**
     * Index 1; a redirected call stores nothing in the field itself.
     */
    public final void setRiskVerifyCallback(@Nullable RiskVerifyCallback value) {
        if (this.m__m != null && this.m__m.isRedirect(1)) {
            this.m__m.invocationDispatch(1, this, new Object[]{value});
        } else {
            riskVerifyCallback = value;
        }
    }

    /**
     * Index 14; null means no callback is registered.
     */
    @Nullable
    public final TwitterSignInCallback getTwitterSignInCallback() {
        if (this.m__m != null && this.m__m.isRedirect(14)) {
            return (TwitterSignInCallback) this.m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
        } else {
            return twitterSignInCallback;
        }
    }

    /**
     * Index 15, one above its getter's index.
     */
    public final void setTwitterSignInCallback(@Nullable TwitterSignInCallback value) {
        if (this.m__m != null && this.m__m.isRedirect(15)) {
            this.m__m.invocationDispatch(15, this, new Object[]{value});
        } else {
            twitterSignInCallback = value;
        }
    }

    /**
     * Index 18; the raw cast lets callers pass a BridgeEvent to a handler stored with a wildcard
     * type.
     */
    @Nullable
    public final Function1<BridgeEvent, Unit> getBridgeEventHandler() {
        if (this.m__m != null && this.m__m.isRedirect(18)) {
            return (Function1) this.m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
        } else {
            return (Function1) bridgeEventHandler;
        }
    }

    /**
     * Index 19; accepts any handler taking a supertype of BridgeEvent.
     */
    public final void setBridgeEventHandler(@Nullable Function1<? super BridgeEvent, Unit> value) {
        if (this.m__m != null && this.m__m.isRedirect(19)) {
            this.m__m.invocationDispatch(19, this, new Object[]{value});
        } else {
            bridgeEventHandler = value;
        }
    }

    /**
     * Index 2; returns null when nothing is stored and no redirect applies.
     */
    @Nullable
    public final RealnameCallback getRealnameCallback() {
        if (this.m__m != null && this.m__m.isRedirect(2)) {
            return (RealnameCallback) this.m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        } else {
            return realnameCallback;
        }
    }

    /**
     * Index 3; replaces the stored callback.
     */
    public final void setRealnameCallback(@Nullable RealnameCallback value) {
        if (this.m__m != null && this.m__m.isRedirect(3)) {
            this.m__m.invocationDispatch(3, this, new Object[]{value});
        } else {
            realnameCallback = value;
        }
    }

    /**
     * Index 4; as with the other function getters, the raw cast fixes the parameter type to
     * VnRealnameV4Action.
     */
    @Nullable
    public final Function1<VnRealnameV4Action, Unit> getVnRealnameV4Handler() {
        if (this.m__m != null && this.m__m.isRedirect(4)) {
            return (Function1) this.m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        } else {
            return (Function1) vnRealnameV4Handler;
        }
    }

    /**
     * Index 5, the last setter in index order before the email pair at 6 and 7.
     */
    public final void setVnRealnameV4Handler(@Nullable Function1<? super VnRealnameV4Action, Unit> value) {
        if (this.m__m != null && this.m__m.isRedirect(5)) {
            this.m__m.invocationDispatch(5, this, new Object[]{value});
        } else {
            vnRealnameV4Handler = value;
        }
    }
}
