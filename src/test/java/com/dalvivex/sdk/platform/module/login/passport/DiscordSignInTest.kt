package com.dalvivex.sdk.platform.module.login.passport

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.dalvivex.sdk.platform.SchemeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscordSignInTest {

    private fun deepLink(query: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("torvinorapp://discord?$query"))
        Robolectric.buildActivity(SchemeActivity::class.java, intent).create()
    }

    /**
     * Job 21: the sign-in page opens in the browser with a fresh message id, and the token comes
     * back by deep link; a link carrying another request's id is refused.
     */
    @Test
    fun theTokenIsHandedOverByDeepLinkForItsOwnRequestOnly() {
        val app = RuntimeEnvironment.getApplication()
        val actions = mutableListOf<DiscordSignInAction>()

        DiscordLoginManager.openDiscordSignInWeb(app) { actions.add(it) }
        val page = shadowOf(app).nextStartedActivity.data!!
        val messageId = page.getQueryParameter("message_id")!!
        deepLink("message_id=$messageId&token=tok-1")

        DiscordLoginManager.openDiscordSignInWeb(app) { actions.add(it) }
        shadowOf(app).nextStartedActivity
        deepLink("message_id=$messageId&token=tok-2")

        assertEquals(
            listOf(
                DiscordSignInAction.Success("tok-1"),
                DiscordSignInAction.Failure(DiscordLoginManager.ACCESS_TOKEN_ERROR)
            ),
            actions
        )
    }
}
