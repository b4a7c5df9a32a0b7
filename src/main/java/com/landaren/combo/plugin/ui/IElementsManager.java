/*
 * Declares registration of ComboElement objects and their lookup, either all as a list or one by
 * string id.
 */
package com.landaren.combo.plugin.ui;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IElementsManager {

    abstract public void registerElement(@NotNull ComboElement element);

    @NotNull
    abstract public List<ComboElement> elements();

    @NotNull
    abstract public ComboElement getElement(@NotNull String id);
}
