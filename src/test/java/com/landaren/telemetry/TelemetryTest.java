package com.landaren.telemetry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;
import stub.api.ComboApi;

/** Job 42: the log upload service posts what is reported once its channel is started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TelemetryTest {

    @Test
    public void recordsReachTheServerOnlyAfterTheServiceStarts() throws Exception {
        StubServer.start();
        // A URL of this test's own (the fragment isn't sent): a play screen's combo SDK that an
        // earlier test opened may have started the plain h5log service already.
        String url = StubServer.baseUrl() + "/combo/h5log#telemetry-test";
        Telemetry.INSTANCE.initEnv(RuntimeEnvironment.getApplication(), 0L, 0L);
        int before = ComboApi.records().size();

        Telemetry.INSTANCE.reportToKibana(url, "{\"n\":1}", 0, true);
        Telemetry.INSTANCE.startKibanaService(url);
        Telemetry.INSTANCE.reportToKibana(url + "?topic=t", "{\"n\":2}", 0, true);

        for (int i = 0; i < 50 && ComboApi.records().size() == before; i++) Thread.sleep(100);
        assertEquals(before + 1, ComboApi.records().size());
        assertEquals("h5log:{\"n\":2}", ComboApi.records().get(before));
    }
}
