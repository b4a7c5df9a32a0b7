/*
 * Declares activity-style callbacks for back press, destruction and activity result, which
 * IComboUIEvent inherits.
 */
package com.landaren.combo.plugin.ui;

import annotations.Nullable2;

import android.content.Intent;

public interface IActivityLikeListener {
    public void onBackPressed();

    public void onDestroyed();

    public void onActivityResult(int requestCode, int resultCode, @Nullable2 Intent data);


}
