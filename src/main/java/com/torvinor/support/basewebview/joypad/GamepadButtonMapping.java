/*
 * Turns Android gamepad key codes and icon asset paths into answers for four button roles:
 * confirm, cancel, left shoulder and right shoulder. The controller family comes from
 * JoyPadConfig's pad type, and each family has a table from role to concrete button.
 * JoyPadConfig's exchange flag swaps the confirm and cancel buttons. A public key check goes
 * through getCurrentGamepadType, then getPhysicalButton, and isKeyMatched then compares the key
 * code. The icon getters resolve the same button and look it up in buttonIconMaps. Config is read
 * again on every call, so a change takes effect with no reset.
 */
package com.torvinor.support.basewebview.joypad;


import kotlin.TuplesKt;

import android.view.KeyEvent;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

/**
 * 手柄按键映射原件。
 * 根据手柄类型、手柄按键功能和主副按键切换开关来判断当前应该响应的按键码。
 */
public final class GamepadButtonMapping {
    @NotNull
    public static final GamepadButtonMapping INSTANCE;
    /**
     * When non-null, each method asks isRedirect with its own fixed index (0 to 12 here). If that
     * returns true, the method returns invocationDispatch's result instead of running its body.
     */
    public static RuntimeDirector m__m;
    /**
     * Asset path for each of the twelve buttons. getIcon falls back to the empty string for any
     * button that has no entry here.
     */
    @NotNull
    public static final Map<PhysicalButton, String> buttonIconMaps;

    /**
     * Every family lists all four roles, so getPhysicalButton's null branches are reached only if
     * an entry is removed. Xbox CONFIRM is XBOX_B and CANCEL is XBOX_A.
     */
    @NotNull
    public static final Map<GamepadType, Map<ButtonFunction, PhysicalButton>> gamepadButtonMappings;

    private GamepadButtonMapping() {
    }

    static {
        INSTANCE = new GamepadButtonMapping();
        buttonIconMaps = MapsKt.mapOf(TuplesKt.to(PhysicalButton.PS4_CIRCLE, "sdk/img/ps4_circle_default.png")
                , TuplesKt.to(PhysicalButton.PS4_CROSS, "sdk/img/ps4_cross_default.png")
                , TuplesKt.to(PhysicalButton.PS4_L1, "sdk/img/ps4_l1_default.png")
                , TuplesKt.to(PhysicalButton.PS4_R1, "sdk/img/ps4_r1_default.png")
                , TuplesKt.to(PhysicalButton.PS5_CIRCLE, "sdk/img/ps5_circle_default.png")
                , TuplesKt.to(PhysicalButton.PS5_CROSS, "sdk/img/ps5_cross_default.png")
                , TuplesKt.to(PhysicalButton.PS5_L1, "sdk/img/ps5_l1_default.png")
                , TuplesKt.to(PhysicalButton.PS5_R1, "sdk/img/ps5_r1_default.png")
                , TuplesKt.to(PhysicalButton.XBOX_A, "sdk/img/xbox_a_default.png")
                , TuplesKt.to(PhysicalButton.XBOX_B, "sdk/img/xbox_b_default.png")
                , TuplesKt.to(PhysicalButton.XBOX_LB, "sdk/img/xbox_lb_default.png")
                , TuplesKt.to(PhysicalButton.XBOX_RB, "sdk/img/xbox_rb_default.png"));

        gamepadButtonMappings = MapsKt.mapOf(TuplesKt.to(GamepadType.PS4,
                                                MapsKt.mapOf(TuplesKt.to(ButtonFunction.CONFIRM, PhysicalButton.PS4_CIRCLE),
                                                           TuplesKt.to(ButtonFunction.CANCEL, PhysicalButton.PS4_CROSS),
                                                           TuplesKt.to(ButtonFunction.L1_LB, PhysicalButton.PS4_L1),
                                                           TuplesKt.to(ButtonFunction.R1_RB, PhysicalButton.PS4_R1))),
                                          TuplesKt.to(GamepadType.PS5,
                                               MapsKt.mapOf(TuplesKt.to(ButtonFunction.CONFIRM, PhysicalButton.PS5_CIRCLE),
                                                          TuplesKt.to(ButtonFunction.CANCEL, PhysicalButton.PS5_CROSS),
                                                          TuplesKt.to(ButtonFunction.L1_LB, PhysicalButton.PS5_L1),
                                                          TuplesKt.to(ButtonFunction.R1_RB, PhysicalButton.PS5_R1))),
                                          TuplesKt.to(GamepadType.XBOX,
                                               MapsKt.mapOf(TuplesKt.to(ButtonFunction.CONFIRM, PhysicalButton.XBOX_B),
                                                          TuplesKt.to(ButtonFunction.CANCEL, PhysicalButton.XBOX_A),
                                                          TuplesKt.to(ButtonFunction.L1_LB, PhysicalButton.XBOX_LB),
                                                          TuplesKt.to(ButtonFunction.R1_RB, PhysicalButton.XBOX_RB))));

    }

    /**
     * isKeyMatched collapses these buttons to four Android key codes. Circle and B become
     * KEYCODE_BUTTON_B, cross and A become KEYCODE_BUTTON_A, and the shoulder buttons become
     * KEYCODE_BUTTON_L1 and KEYCODE_BUTTON_R1.
     */
    public enum PhysicalButton {
        PS4_CIRCLE,
        PS4_CROSS,
        PS4_L1,
        PS4_R1,
        PS5_CIRCLE,
        PS5_CROSS,
        PS5_L1,
        PS5_R1,
        XBOX_A,
        XBOX_B,
        XBOX_LB,
        XBOX_RB;
        public static RuntimeDirector m__m;
    }

    /**
     * Only CONFIRM and CANCEL are affected by the exchange switch; the shoulder roles are never
     * swapped.
     */
    public enum ButtonFunction {
        CONFIRM,
        CANCEL,
        L1_LB,
        R1_RB;
        public static RuntimeDirector m__m;
    }

    public enum GamepadType {
        PS4,
        PS5,
        XBOX;
        public static RuntimeDirector m__m;
    }


    /**
     * Pad types 0, 1 and any unlisted value give PS4, 2 gives XBOX and 3 gives PS5. Without a
     * redirect the result is therefore never null and always has a table in gamepadButtonMappings.
     */
    private final GamepadType getCurrentGamepadType() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (GamepadType) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return switch (JoyPadConfig.INSTANCE.getJoyPadType()) {
            case 0 -> GamepadType.PS4;
            case 1 -> GamepadType.PS4;
            case 2 -> GamepadType.XBOX;
            case 3 -> GamepadType.PS5;
            default -> GamepadType.PS4;
        };
    }

    /**
     * Looks the role up in the family's table. With exchange on, CONFIRM returns the CANCEL entry
     * and CANCEL returns the CONFIRM entry. For example, PS5 with exchange on asked for CONFIRM
     * yields PS5_CROSS.
     */
    private final PhysicalButton getPhysicalButton(GamepadType userGamepadType, ButtonFunction buttonFunction) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (PhysicalButton) runtimeDirector.invocationDispatch(2, this, new Object[]{userGamepadType, buttonFunction});
        }
        Map<ButtonFunction, PhysicalButton> buttonFunctionMap = gamepadButtonMappings.get(userGamepadType);
        if (buttonFunctionMap != null) {
            PhysicalButton button = buttonFunctionMap.get(buttonFunction);
            // This check runs before the swap, so a role missing from the table stays null even
            // when its opposite entry exists.
            if (button == null) {
                return null;
            } else if (isButtonExchangeEnabled()) {
                if (buttonFunction == ButtonFunction.CONFIRM || buttonFunction == ButtonFunction.CANCEL) {
                    ButtonFunction oppositeFunction = buttonFunction == ButtonFunction.CONFIRM ? ButtonFunction.CANCEL : ButtonFunction.CONFIRM;
                    return buttonFunctionMap.get(oppositeFunction);
                } else {
                    return button;
                }
            } else {
                return button;
            }
        }
        return null;
    }

    private final boolean isButtonExchangeEnabled() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (Boolean) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        // Only the value 1 turns swapping on; 0 or any other value leaves it off.
        int JoyExchangeConfig = JoyPadConfig.INSTANCE.getJoyPadExchange();
        return JoyExchangeConfig == 1;
    }

    /**
     * True only when keyCode equals the key code of the button chosen for this role under the
     * current config; a null button or any other code gives false. For example, PS4 with exchange
     * on resolves CONFIRM to PS4_CROSS, so KEYCODE_BUTTON_A matches and KEYCODE_BUTTON_B does not.
     */
    private final boolean isKeyMatched(int keyCode, ButtonFunction buttonFunction) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (Boolean) runtimeDirector.invocationDispatch(4, this, new Object[]{Integer.valueOf(keyCode), buttonFunction});
        }
        PhysicalButton button = getPhysicalButton(getCurrentGamepadType(), buttonFunction);
        if (button == null) {
            return false;
        }
        // Circle and B share KEYCODE_BUTTON_B, and cross and A share KEYCODE_BUTTON_A. CONFIRM
        // maps to KEYCODE_BUTTON_B and CANCEL to KEYCODE_BUTTON_A in every family before any swap.
        // So the matched code depends only on the role and the exchange flag, never on the pad
        // type.
        switch (button) {
            case PS4_CIRCLE:
            case PS5_CIRCLE:
                if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    return true;
                }
                break;
            case PS4_CROSS:
            case PS5_CROSS:
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    return true;
                }
                break;
            case XBOX_A:
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    return true;
                }
                break;
            case XBOX_B:
                if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
                    return true;
                }
                break;
            case PS4_L1:
            case PS5_L1:
            case XBOX_LB:
                if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
                    return true;
                }
                break;
            case PS4_R1:
            case PS5_R1:
            case XBOX_RB:
                if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                    return true;
                }
                break;
        }
        return false;
    }

    private final String getIcon(ButtonFunction buttonFunction) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (String) runtimeDirector.invocationDispatch(3, this, new Object[]{buttonFunction});
        }
        PhysicalButton button = getPhysicalButton(getCurrentGamepadType(), buttonFunction);
        String iconPath = buttonIconMaps.get(button);
        return iconPath != null ? iconPath : "";
    }

    /**
     * With exchange on, the key that answers true here is the one the table lists for CONFIRM, and
     * isConfirmKey answers for the CANCEL entry.
     */
    public final boolean isCancelKey(int keyCode) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (Boolean) runtimeDirector.invocationDispatch(6, this, new Object[]{Integer.valueOf(keyCode)});
        }
        return isKeyMatched(keyCode, ButtonFunction.CANCEL);
    }

    public final boolean isConfirmKey(int keyCode) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (Boolean) runtimeDirector.invocationDispatch(5, this, new Object[]{Integer.valueOf(keyCode)});
        }
        return isKeyMatched(keyCode, ButtonFunction.CONFIRM);
    }

    /**
     * Shoulder checks pass through unswapped, so LB, L1 and KEYCODE_BUTTON_L1 line up for every
     * family.
     */
    public final boolean isL1LBKey(int keyCode) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return (Boolean) runtimeDirector.invocationDispatch(7, this, new Object[]{Integer.valueOf(keyCode)});
        }
        return isKeyMatched(keyCode, ButtonFunction.L1_LB);
    }

    public final boolean isR1RBKey(int keyCode) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return (Boolean) runtimeDirector.invocationDispatch(8, this, new Object[]{Integer.valueOf(keyCode)});
        }
        return isKeyMatched(keyCode, ButtonFunction.R1_RB);
    }

    @NotNull
    public final String getConfirmIcon() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return (String) runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
        }
        return getIcon(ButtonFunction.CONFIRM);
    }

    /**
     * Serves the CANCEL role, so with exchange on it returns the icon of the button listed for
     * CONFIRM.
     */
    @NotNull
    public final String getRejectIcon() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            return (String) runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY);
        }
        return getIcon(ButtonFunction.CANCEL);
    }

    @NotNull
    public final String getL1LBIcon() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return (String) runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY);
        }
        return getIcon(ButtonFunction.L1_LB);
    }

    @NotNull
    public final String getR1RBIcon() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            return (String) runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        return getIcon(ButtonFunction.R1_RB);
    }
}
