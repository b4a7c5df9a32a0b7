/*
 * Pass-through activity that reads the data URI of its launching intent, logs it and hands it to
 * SchemeRouter.openNativePage. It finishes itself after routing or when there is nothing to route.
 * onCreate calls openSchemaUrl only when an intent is present, and each of the two methods can be
 * redirected to the director in m__m under its own index.
 */
package com.landaren.zennorio.ui;

import app.log.SoraLog;

import annotations.Nullable2;

import android.net.Uri;
import android.os.Bundle;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.telemetry.BaseActivity2;

import kotlin.text.StringsKt;


import app.router.SchemeRouter;
import Shared.EmptyArgs;

public final class SchemaActivity extends BaseActivity2 {
    public static RuntimeDirector m__m;

    @Override
    public void onCreate(@Nullable2 Bundle bundle) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect("-3cadf6e5", 0)) {
            runtimeDirector.invocationDispatch("-3cadf6e5", 0, this, bundle);
            return;
        }
        super.onCreate(bundle);
        SoraLog.INSTANCE.debug("onCreate intent -> " + getIntent());
        // With no intent there is no URI to read, so the activity closes at once instead of
        // calling openSchemaUrl.
        if (getIntent() != null) {
            openSchemaUrl();
        } else {
            finish();
        }
    }

    public final void openSchemaUrl() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect("-3cadf6e5", 1)) {
            runtimeDirector.invocationDispatch("-3cadf6e5", 1, this, EmptyArgs.EMPTY);
            return;
        }
        Uri data = getIntent().getData();
        String url;
        // A missing data URI or a null toString result both fall back to an empty string. For
        // example, an intent with no data reaches the blank check below and finishes without
        // routing.
        if (data == null || (url = data.toString()) == null) {
            url = "";
        }
        SoraLog.INSTANCE.debug("url -> " + url);
        // isBlank also rejects whitespace-only strings, so openNativePage only receives a
        // non-blank URL.
        if (StringsKt.isBlank(url)) {
            finish();
            return;
        }
        SchemeRouter.INSTANCE.openNativePage(this, url);
        // finish runs whatever openNativePage did, so this activity never stays in place after
        // routing.
        finish();
    }
}
