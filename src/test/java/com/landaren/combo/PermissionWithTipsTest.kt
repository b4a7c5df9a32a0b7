package com.landaren.combo

import android.Manifest
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import com.landaren.combo.dialog.TipsDialog
import com.landaren.combo.dialog.TwoButtonDialog
import com.landaren.combo.language.MultiLangManager
import com.landaren.zennorio.UserRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/**
 * From the app's start: the SDK's start asks for notifications with its tips; a refusal
 * for good offers the settings page, and coming back with notifications allowed ends the request.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionWithTipsTest {

    companion object {
        /** Before the application is created: its start already asks the servers. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    private val user = UserRun()

    @After
    fun end() = user.end()

    @Test
    fun refusedForGoodTheSettingsPageIsOfferedAndAllowingThereEndsTheRequest() {
        user.launch(allowNotifications = false)
        // The tips show over the screen the request was made from.
        val tips = user.waitForDialog<TipsDialog>()
        val asked = (tips.context as ContextWrapper).baseContext as Activity
        val request = shadowOf(asked).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())

        // Refused, and the system will not ask again: the SDK offers the settings page.
        asked.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val settings = user.waitForDialog<TwoButtonDialog>()
        user.withText(settings.window!!.decorView, MultiLangManager.getString("permission_post_notifications_reject_description"))
        user.withText(settings.window!!.decorView, MultiLangManager.getString("file_upload_setting_confirm")).performClick()
        val page = shadowOf(asked).nextStartedActivityForResult
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", page.intent.action)

        // Allowed there, the user comes back: the tips close.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(asked).receiveResult(page.intent, Activity.RESULT_CANCELED, Intent())
        user.waitFor { (!tips.isShowing).takeIf { it } }
        assertFalse(tips.isShowing)
    }
}
