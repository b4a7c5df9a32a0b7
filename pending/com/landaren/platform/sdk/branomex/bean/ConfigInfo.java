/*
 * Holds a mutable list of property strings, created once with the object; callers change it
 * through the returned reference.
 */
package com.landaren.platform.sdk.branomex.bean;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ConfigInfo {
    @NotNull
    private final ArrayList<String> propertiesList = new ArrayList<>();

    @NotNull
    public final ArrayList<String> getPropertiesList() {
        return this.propertiesList;
    }
}
