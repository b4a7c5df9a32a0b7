/*
 * Callback contract for a dialog with a close button and a confirm button, each given an optional
 * JSON payload and callback, plus back-press handling.
 */
package com.dalvivex.sdk.platform.coordinator;

import annotations.Nullable2;

import com.landaren.combo.interf.INormalCallback;

import org.json.JSONObject;

public interface IAlertAction {
    public void onCloseButtonClick(@Nullable2 JSONObject param, @Nullable2 INormalCallback error);

    public void onConfirmButtonClick(@Nullable2 JSONObject param, @Nullable2 INormalCallback error);

    public void onBackPressed();

}
