/*
 * Abstract base for login screens that builds one button per entry in the subclass's platforms
 * list, sends each button click to a coordinator element picked by login type code, and completes
 * Twitter and Discord logins from tokens carried in an intent. The presenter, reached by casting
 * mPresenter to FlexibleLoginPresenter, holds the clickable flag: onResume sets it to true and a
 * platform click sets it to false, so a second tap is ignored until the screen resumes. Tokens
 * arrive either in the launching intent, which init handles, or as a pending intent stored on
 * TwitterLoginAgent or DiscordLoginAgent, which onResume handles. Each method first checks m__m,
 * and when isRedirect reports that method's index it returns whatever invocationDispatch returns
 * instead of running its own body.
 */
package com.dalvivex.sdk.platform.module.login

import res.OverseaLoginIds
import Shared.EmptyArgs
import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.login.agent.DiscordLoginAgent
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager
import com.dalvivex.sdk.platform.module.login.view.MultipleLoginLayout
import org.json.JSONObject

/**
 * Self is bounded to this class and T to the presenter type, but the body still casts mPresenter
 * to FlexibleLoginPresenter with star projections wherever it calls the presenter.
 */
abstract class FlexibleLoginActivity<Self : FlexibleLoginActivity<Self, T>, T : FlexibleLoginPresenter<T, *>> constructor(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseMvpActivity<T>(
    sdkActivity,
    intent
) {
    /**
     * Completes a Twitter login from a token taken from a pending intent in onResume. The
     * presenter is registered for type code 6 with false before the token goes to
     * TwitterLoginAgent, so it is subscribed by the time the agent is notified; a null token is
     * passed on unchanged.
     */
    private fun processTwitterLogin(token: String?) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(token))
            return
        }
        Looper.getMainLooper()
        (mPresenter as FlexibleLoginPresenter<*, *>).registerLoginSub(6, false)
        TwitterLoginAgent.getInstance().notify(token)
    }

    /**
     * Same steps as processTwitterLogin, using type code 7 and DiscordLoginAgent.
     */
    private fun processDiscordLogin(token: String?) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(token))
            return
        }
        Looper.getMainLooper()
        (mPresenter as FlexibleLoginPresenter<*, *>).registerLoginSub(7, false)
        DiscordLoginAgent.getInstance().notify(token)
    }

    /**
     * Short platform keys, read in order by getLoginSelectLayouts and passed to
     * initOtherLoginAgent in init. The keys recognised are "gl", "fb", "tw", "dc", "ts", "hoyolab"
     * and "more"; null yields no buttons.
     */
    abstract val platforms: List<String>?
    fun getLoginSelectLayout(multipleLoginType: MultipleLoginLayout.LoginViewType): MultipleLoginLayout {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, arrayOf<Any?>(multipleLoginType)) as MultipleLoginLayout
        }
        // A More type gets button_oversea_more before its type code is looked at, and any code
        // outside the listed ones falls back to that same id.
        val loginSelectLayout = MultipleLoginLayout(getSdkActivity(), multipleLoginType)
        // Type codes: 3 guest, 4 Google, 5 Facebook, 6 Twitter, 7 Discord, 20 HoYoLab
        loginSelectLayout.id = if (multipleLoginType is MultipleLoginLayout.More) OverseaLoginIds.Id.button_oversea_more
            else when (multipleLoginType.getTypeCode()) {
                3 -> OverseaLoginIds.Id.button_oversea_tourist
                4 -> OverseaLoginIds.Id.button_oversea_google
                5 -> OverseaLoginIds.Id.button_oversea_facebook
                6 -> OverseaLoginIds.Id.button_oversea_twitter
                7 -> OverseaLoginIds.Id.button_oversea_discord
                20 -> OverseaLoginIds.Id.button_oversea_hoyolab
                else -> OverseaLoginIds.Id.button_oversea_more
            }

        // Does nothing while the presenter's clickable flag is false. More opens the more-login
        // screen without clearing the flag; every other type clears it first and then invokes the
        // coordinator element for its code with an empty JSONObject, so repeated taps are dropped
        // until onResume sets the flag back to true.
        loginSelectLayout.setOnClickListener { view ->
            val clickDirector = m__m
            // This redirect passes null as the receiver and puts this activity first in the
            // argument array, followed by the type and the clicked view.
            if (clickDirector != null && clickDirector.isRedirect(8)) {
                clickDirector.invocationDispatch(8, null, arrayOf<Any?>(this, multipleLoginType, view))
                return@setOnClickListener
            }
            if ((mPresenter as FlexibleLoginPresenter<*, *>).clickable) {
                if (multipleLoginType is MultipleLoginLayout.More) {
                    this.handleMoreClick()
                } else {
                    (mPresenter as FlexibleLoginPresenter<*, *>).clickable = false
                    when (multipleLoginType.getTypeCode()) {
                        3 -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.GuestLoginButton").invocation.invoke(JSONObject(), null)
                        4 -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.GoogleLoginButton").invocation.invoke(JSONObject(), null)
                        5 -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.FacebookLoginButton").invocation.invoke(JSONObject(), null)
                        6 -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.TwitterLoginButton").invocation.invoke(JSONObject(), null)
                        7 -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.DiscordLoginButton").invocation.invoke(JSONObject(), null)
                        20 -> CoordinatorUtils.getElementById("Login.OverseaAccountLogin.HoYoLabLoginButton").invocation.invoke(JSONObject(), null)
                    }
                }
            }
        }
        return loginSelectLayout
    }

    /**
     * Turns platforms into buttons in list order; mode 0 picks the Small template and any other
     * value picks Big. For example, ["gl", "ts", "more"] with mode 0 gives Small Google, Tourist
     * and More buttons, while an unknown key such as "xx" adds no button, and a repeated key adds
     * a repeated button.
     */
    fun getLoginSelectLayouts(mode: Int): List<MultipleLoginLayout> {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, arrayOf<Any?>(mode)) as List<MultipleLoginLayout>
        }
        val arguments = platforms
        val buttons: MutableList<MultipleLoginLayout> = ArrayList<MultipleLoginLayout>()
        val viewInfo: MultipleLoginLayout.TemplateLoginViewInfo
        if (mode == 0) {
            viewInfo = MultipleLoginLayout.TemplateLoginViewInfo.Small
        } else {
            viewInfo = MultipleLoginLayout.TemplateLoginViewInfo.Big
        }
        if (arguments != null) {
            for (platform in arguments) {
                if (TextUtils.equals("gl", platform)) {
                    buttons.add(getLoginSelectLayout(MultipleLoginLayout.Google(viewInfo)))
                } else if (TextUtils.equals("fb", platform)) {
                    buttons.add(getLoginSelectLayout(MultipleLoginLayout.Facebook(viewInfo)))
                } else if (TextUtils.equals("tw", platform)) {
                    buttons.add(getLoginSelectLayout(MultipleLoginLayout.Twitter(viewInfo)))
                } else if (TextUtils.equals("dc", platform)) {
                    buttons.add(getLoginSelectLayout(MultipleLoginLayout.Discord(viewInfo)))
                } else if (TextUtils.equals("ts", platform)) {
                    buttons.add(getLoginSelectLayout(MultipleLoginLayout.Tourist(viewInfo)))
                } else if (TextUtils.equals("hoyolab", platform)
                    && PassportOSHelper.isOpenPassport()
                    && AuthLoginManager.isHoYoLabInstalled()
                ) {
                    // A "hoyolab" entry gets a button only when passport is open and the app is
                    // installed, and the flag records that the button was shown.
                    AuthLoginManager.isHoYoLabDisplayed = true
                    buttons.add(getLoginSelectLayout(MultipleLoginLayout.HoYoLab(viewInfo)))
                } else if (TextUtils.equals("more", platform)) {
                    buttons.add(getLoginSelectLayout(MultipleLoginLayout.More(viewInfo)))
                } else {
                    // Reached by any unmatched key, including "hoyolab" when either check fails.
                    // Because entries are handled in order, the flag keeps the value set by the
                    // last HoYoLab or unmatched entry.
                    AuthLoginManager.isHoYoLabDisplayed = false
                }
            }
        }
        return buttons
    }

    /**
     * The base class handles the result first, then the same three values are forwarded to the
     * presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(requestCode, resultCode, data))
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        (mPresenter as FlexibleLoginPresenter<*, *>).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        // Platform clicks are re-enabled on every resume, and then at most one pending login
        // result is consumed.
        super.onResume()
        (mPresenter as FlexibleLoginPresenter<*, *>).clickable = true
        // A login result that arrived while this screen was in the background
        var intent = TwitterLoginAgent.getInstance().pendingIntent
        // The pending intent is cleared before its extras are read, so it is handled only once; an
        // intent with no bundle or no token key is dropped. The return below means that a Discord
        // pending intent set at the same time waits for the next resume.
        if (intent != null) {
            TwitterLoginAgent.getInstance().pendingIntent = null
            val bundle = intent.extras
            if (bundle != null) {
                if (bundle.containsKey("twitter_token")) {
                    ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").closeUI()
                    processTwitterLogin(intent.getStringExtra("twitter_token"))
                }
            }
            return
        }
        intent = DiscordLoginAgent.getInstance().pendingIntent
        if (intent != null) {
            DiscordLoginAgent.getInstance().pendingIntent = null
            val bundle = intent.extras
            if (bundle != null) {
                if (bundle.containsKey("discord_token")) {
                    ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").closeUI()
                    processDiscordLogin(intent.getStringExtra("discord_token"))
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, arrayOf<Any?>(ev)) as Boolean
        }
        // Multi-touch events are swallowed
        return if (ev.pointerCount <= 1) {
            // With zero or one pointer the event goes through the normal dispatch.
            super.dispatchTouchEvent(ev)
        } else {
            // Returning true marks the event as handled, so no view receives a touch that has two
            // or more pointers.
            true
        }
    }

    private fun handleMoreClick() {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, EmptyArgs.EMPTY)
            return
        }
        // The intent is built from ComboApplication's current activity but started from this
        // screen's SdkActivity, and the "model" extra names the screen class for SdkActivity to
        // show.
        val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.MoreLoginActivity")
        intent.flags = 0x14000000
        getSdkActivity().startActivity(intent)
    }

    /**
     * Runs at construction: the presenter gets the platform list before onCreate, and then any
     * token in the launching intent goes straight to its agent. Unlike onResume, this handles both
     * a Twitter and a Discord token when both are present, and it does not close the loading
     * toast.
     */
    init {
        (mPresenter as FlexibleLoginPresenter<*, *>).initOtherLoginAgent(platforms)
        (mPresenter as FlexibleLoginPresenter<*, *>).onCreate()
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("twitter_token")) {
                (mPresenter as FlexibleLoginPresenter<*, *>).registerLoginSub(6, false)
                val token = intent.getStringExtra("twitter_token")
                TwitterLoginAgent.getInstance().notify(token)
            }
            if (extras.containsKey("discord_token")) {
                (mPresenter as FlexibleLoginPresenter<*, *>).registerLoginSub(7, false)
                val token = intent.getStringExtra("discord_token")
                DiscordLoginAgent.getInstance().notify(token)
            }
        }
    }
    companion object {
        /** When set, calls may be redirected to a runtime patch. */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
