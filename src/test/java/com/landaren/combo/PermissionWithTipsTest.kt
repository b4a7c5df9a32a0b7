package com.landaren.combo

import android.Manifest
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import com.landaren.combo.dialog.TipsDialog
import com.landaren.combo.dialog.TwoButtonDialog
import com.landaren.combo.language.MultiLangManager
import com.landaren.zennorio.AppUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.StubServer

/**
 * Job 34, from the app's start: the SDK's start asks for notifications with its tips; a refusal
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

    @Test
    fun refusedForGoodTheSettingsPageIsOfferedAndAllowingThereEndsTheRequest() {
        val user = AppUser(allowNotifications = false)
        // The screen the request was made from, with its tips showing.
        val tips = user.waitFor { ShadowDialog.getShownDialogs().filterIsInstance<TipsDialog>().lastOrNull { it.isShowing } }
        val asked = user.waitFor { (tips.context as? ContextWrapper)?.baseContext as? Activity ?: tips.ownerActivity }
        val request = shadowOf(asked).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())

        // Refused, and the system will not ask again: the SDK offers the settings page.
        asked.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val settings = user.waitFor { ShadowDialog.getLatestDialog() as? TwoButtonDialog }
        val reject = MultiLangManager.getString("permission_post_notifications_reject_description")
        assertNotNull(user.find(settings.window!!.decorView) { it is TextView && it.text.toString() == reject })
        user.tap(settings.window!!.decorView, MultiLangManager.getString("file_upload_setting_confirm"))
        val page = shadowOf(asked).nextStartedActivityForResult
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", page.intent.action)

        // Allowed there, the user comes back: the tips close.
        shadowOf(user.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(asked).receiveResult(page.intent, 0, Intent())
        user.step()
        assertFalse(tips.isShowing)
    }
}
