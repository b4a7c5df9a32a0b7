/*
 * Switches OAID handling on or off, stores an OAID, and reads it back raw, as a valid value, and
 * with an expiry time as a long.
 */
package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

public interface IComboOAIDModuleInternal extends IComboModuleInterfaceRoot {

    void setEnable(boolean enable);

    void setOAID(@NotNull String oaid);

    @NotNull
    String getRawOaid();

    @NotNull
    String getValidOAID();

    long getOaidExpireTime();
}
