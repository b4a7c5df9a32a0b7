package com.landaren.zennorio.commonlib.service

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.language2.LanguageManager
import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer

/** Job 10: the queue notification shows the rank, then the queue's success, and ends with the queue. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnqueueServiceTest {

    @Test
    fun progressThenSuccessThenStop() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        RuntimeConfigManager.readCachedConfig(app) { RuntimeConfigManager.parseLocalConfig(it) }
        LanguageManager.setLanguage(app, "en-us")

        EnqueueService.startProgress(
            app, QueuedProgressDisplayType.POSITION_LENGTH.value, Pair(false, null), 7L, 12L, false
        )
        val controller = Robolectric.buildService(EnqueueService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
        val service = controller.get()
        assertFalse(EnqueueService.isIdle())
        val progress = shadowOf(service).lastForegroundNotification
        assertTrue(progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("7"))

        EnqueueService.startFinish(app)
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(
            LanguageManager.getText("launcher_enqueue_service_notification_success_title"),
            shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString()
        )

        EnqueueService.stop(app)
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
        assertTrue(EnqueueService.isIdle())
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
