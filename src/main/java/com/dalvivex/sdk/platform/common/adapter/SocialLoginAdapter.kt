/*
 * Builds the list of login choices shown as rows of SocialOptionView and sends a tap on each row
 * to the matching action. The init block fills socialList once from SdkConfig. Email/username
 * always comes first, then guest if it is enabled, then one row per recognised third-party code in
 * config order. RecyclerView reads the count, creates plain views and binds each row's icon, text
 * and click handler. Each override, and the holder's view getter, first checks m__m and passes the
 * call to invocationDispatch with its own index when that index is redirected.
 */
package com.dalvivex.sdk.platform.common.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.view.SocialOptionView
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.entity.SocialOptionEntity

/**
 * Both callbacks default to no-ops, so a caller that omits them gets guest or third-party rows
 * that do nothing when tapped. onThirdPartyLogin receives the tapped row's option code, 4 to 7.
 */
class SocialLoginAdapter(
    private val context: Context,
    private val onGuestLogin: () -> Unit = {},
    private val onThirdPartyLogin: (type: Int) -> Unit = { _ -> }
) :
    RecyclerView.Adapter<SocialLoginAdapter.ViewHolder>() {

    // The view getter checks ViewHolder's own m__m, not the adapter's, so its index 0 is separate
    // from the index 0 used by onCreateViewHolder.
    class ViewHolder(view: SocialOptionView) : RecyclerView.ViewHolder(view) {
        val view: SocialOptionView = view
            get() {
                if (m__m!=null && m__m!!.isRedirect(0)) {
                    return m__m!!.invocationDispatch(0, this, arrayOf<Any>()) as SocialOptionView
                } else {
                    return field
                }
            }

        companion object {
            // Hotfix hook: when set, calls are dispatched to a runtime patch.
            @JvmField
            var m__m : RuntimeDirector? = null
        }
    }

    // Only the init block fills this list, and nothing changes it afterwards, so positions
    // captured by bound click handlers stay valid. It must stay declared above init, because
    // Kotlin runs property initialisers and init blocks in source order and init would otherwise
    // add to an unassigned list.
    private val socialList: MutableList<SocialOptionEntity> = mutableListOf()
    // Example: guest disabled and other logins ["fb", "gl"] give options 2, 5, 4, so the count is
    // 3.
    override fun getItemCount(): Int {
        if (m__m!=null && m__m!!.isRedirect(2)) {
            return m__m!!.invocationDispatch(2, this, arrayOf<Any>()) as Int
        } else {
            return socialList.size
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (m__m!=null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, arrayOf<Any>(holder, position))
        } else {
            // The click lambda captures position at bind time and looks the entry up again on tap.
            // Its argument, it, is used only when the call is redirected.
            holder.view.setContent(socialList[position].icon, socialList[position].desc) {
                if (m__m!=null && m__m!!.isRedirect(3)) {
                    // Index 3 is dispatched with a null receiver, so the adapter itself goes first
                    // in the argument array, followed by position and the callback argument.
                    m__m!!.invocationDispatch(3, null, arrayOf<Any>(this@SocialLoginAdapter, position, it))
                } else {
                    // Codes match those added in init. 2 opens the account login UI through the
                    // interface event, 3 calls onGuestLogin, and 4 to 7 pass the code itself to
                    // onThirdPartyLogin. Any other code does nothing.
                    when (socialList[position].option) {
                        2 -> ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                            .showUI()

                        3 -> onGuestLogin.invoke()
                        4 -> onThirdPartyLogin.invoke(4)
                        5 -> onThirdPartyLogin.invoke(5)
                        6 -> onThirdPartyLogin.invoke(6)
                        7 -> onThirdPartyLogin.invoke(7)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (m__m!=null && m__m!!.isRedirect(0)) {
            return m__m!!.invocationDispatch(0, this, arrayOf<Any>(parent, viewType)) as ViewHolder
        } else {
            // viewType is ignored, since every row uses the same fresh SocialOptionView built with
            // the adapter's context.
            val view = SocialOptionView(context)
            return ViewHolder(view)
        }
    }

    companion object {
        // Hotfix hook: when set, calls are dispatched to a runtime patch.
        @JvmField
        var m__m : RuntimeDirector? = null
    }

    init {
        // The order of the adds is the display order, and the email/username row is always
        // present.
        socialList.add(
            SocialOptionEntity(
                2,
                Icon.getIconPath("sdk/img/login_method_email_default.png"),
                "Continue with Email/Username"
            )
        )

        if (SdkConfig.getInstance().initConfig.supportGuestLogin()) {
            socialList.add(
                SocialOptionEntity(
                    3,
                    Icon.getIconPath("sdk/img/login_method_guest_default.png"),
                    "Continue as Guest"
                )
            )
        }
        // Unrecognised codes match no branch and are skipped. A code listed twice adds two
        // identical rows.
        for (type in SdkConfig.getInstance().initConfig.supportOtherLogin()) {
            when(type) {
                "gl" -> {
                    socialList.add(
                        SocialOptionEntity(
                            4,
                            Icon.getIconPath("sdk/img/login_method_google_default.png"),
                            "Continue with Google"
                        )
                    )
                }
                "fb" -> {
                    socialList.add(
                        SocialOptionEntity(
                            5,
                            Icon.getIconPath("sdk/img/login_method_facebook_default.png"),
                            "Continue with Facebook"
                        )
                    )
                }
                "tw" -> {
                    socialList.add(
                        SocialOptionEntity(
                            6,
                            Icon.getIconPath("sdk/img/login_method_twitter_default.png"),
                            "Continue with Twitter"
                        )
                    )
                }
                "dc" -> {
                    socialList.add(
                        SocialOptionEntity(
                            7,
                            Icon.getIconPath("sdk/img/login_method_discord_default.png"),
                            "Continue with Discord"
                        )
                    )
                }
            }
        }
    }
}
