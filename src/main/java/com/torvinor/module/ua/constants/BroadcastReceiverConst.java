/*
 * Holds one broadcast action string as a compile-time constant; the private constructor keeps
 * INSTANCE the only object of this class.
 */
package com.torvinor.module.ua.constants;

import org.jetbrains.annotations.NotNull;

public final class BroadcastReceiverConst {
    @NotNull
    public static final String ACTION_FINISH = "mihoyo_user_agreement_finish";
    @NotNull
    public static final BroadcastReceiverConst INSTANCE = new BroadcastReceiverConst();

    private BroadcastReceiverConst() {
    }
}
