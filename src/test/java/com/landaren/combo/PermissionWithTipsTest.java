package com.landaren.combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.language.MultiLangManager;
import com.torvinor.openapi.ComboApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.permission2.PermissionResultListener;

/** Job 34: a permission asked with tips; the engine hands the system's answer back to the SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionWithTipsTest {

    private final List<String> results = new ArrayList<>();

    @Before
    public void startSdkConfig() {
        // The parts of the SDK's start (Initializer) that the tips and dialogs read.
        ConfigCenter.INSTANCE.init(RuntimeEnvironment.getApplication());
        MultiLangManager.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    private Activity request(int code) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComboApplication.setGameActivity(activity);
        PermissionWithTips.Companion.requestPermission(activity, new PermissionWithTips.NewRequestPermissionParam(
                code, Manifest.permission.CAMERA, new PermissionResultListener() {
                    @Override
                    public void onSuccess() {
                        results.add("granted");
                    }

                    @Override
                    public void onFailure() {
                        results.add("refused");
                    }
                }, new PermissionWithTips.NewTipsUIParam("The camera scans the code"), null));
        return activity;
    }

    @Test
    public void grantForwardedByTheEngineClosesTheTipsAndReportsOnce() throws Exception {
        request(71);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(results.isEmpty());

        UnityPlayer.callStatic("onRequestPermissionsResult", 71,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(tips.isShowing());
        // A second answer for the same code is ignored.
        UnityPlayer.callStatic("onRequestPermissionsResult", 71,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted"), results);
    }

    @Test
    public void refusalForGoodLeadsToTheSettingsDialogAndCancellingFails() throws Exception {
        request(72);
        Dialog tips = ShadowDialog.getLatestDialog();
        // Denied with no rationale left: the system will not ask again, so the settings dialog shows.
        UnityPlayer.callStatic("onRequestPermissionsResult", 72,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings != tips && settings.isShowing());
        assertTrue(results.isEmpty());

        settings.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("refused"), results);
    }
}
