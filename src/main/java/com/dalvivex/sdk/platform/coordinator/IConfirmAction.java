/*
 * Callback contract for a two-button dialog whose left and right clicks each receive an optional
 * JSON payload and callback, plus back-press handling.
 */
package com.dalvivex.sdk.platform.coordinator;

import annotations.Nullable2;

import com.landaren.combo.interf.INormalCallback;

import org.json.JSONObject;

public interface IConfirmAction {

    public void onRightButtonClick(@Nullable2 JSONObject param, @Nullable2 INormalCallback error);

    public void onLeftButtonClick(@Nullable2 JSONObject param, @Nullable2 INormalCallback error);

    public void onBackPressed();

}
