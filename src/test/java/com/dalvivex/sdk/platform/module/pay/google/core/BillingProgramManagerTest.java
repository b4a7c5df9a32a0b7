package com.dalvivex.sdk.platform.module.pay.google.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Alternative billing: a billing program the store does not offer ends its availability
 * check in an error that sends the payment back to Google Play billing, while a lost connection
 * does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BillingProgramManagerTest {

    @Test
    public void anUnavailableProgramFallsBackToGooglePlayBilling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingClient client = BillingClient.newBuilder(activity).setListener((r, p) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        List<Throwable> errors = new ArrayList<>();
        BillingProgramManager.INSTANCE.checkAvailability(client, 3, "External Offers")
                .subscribe(ok -> { }, errors::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        BillingProgramException e = (BillingProgramException) errors.get(0);
        assertTrue(e instanceof BillingProgramUnavailableException);
        assertTrue(BillingProgramManager.INSTANCE.shouldFallbackToGpb(e));
        assertFalse(BillingProgramManager.INSTANCE.isServiceDisconnected(e));

        BillingProgramException lost = new BillingProgramException("lost", BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
        assertFalse(BillingProgramManager.INSTANCE.shouldFallbackToGpb(lost));
        assertTrue(BillingProgramManager.INSTANCE.isServiceDisconnected(lost));
    }
}
