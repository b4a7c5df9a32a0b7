/*
 * Adds showing, closing and refreshing a UI built from ComboElement lists to the activity-style
 * callbacks, plus an id and keyed messages.
 */
package com.landaren.combo.plugin.ui;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IComboUIEvent extends IActivityLikeListener {
    public void showUI();

    public void closeUI();

    public void updateUI(@NotNull List<? extends ComboElement> elements);

    @NotNull
    public List<ComboElement> elements();

    @NotNull
    public String eventId();

    public void notifyMessage(int key, @NotNull String value);
}
