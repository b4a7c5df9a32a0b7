package com.dalvivex.sdk.platform.module.pay.google.base;

import static org.junit.Assert.assertEquals;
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

/** Job 17 (store purchase): the in-app message step runs on a connected billing client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoogleShowInAppMessageTest {

    @Test
    public void showInAppMessagesPassesTheResponseCodeOn() {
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

        GoogleShowInAppMessage message = new GoogleShowInAppMessage(2);
        List<Integer> codes = new ArrayList<>();
        message.getMessageResponse().subscribe(codes::add);
        message.showInAppMessages(activity, client);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(BillingClient.BillingResponseCode.OK), codes);
    }
}
