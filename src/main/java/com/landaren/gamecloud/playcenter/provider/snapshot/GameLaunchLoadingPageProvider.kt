/*
 * Shows one of several dialogs through its ARouter route, picked by the "l10nKey" entry in the
 * params map, and keeps it in dialog so closePage can dismiss it. openPage chooses a loading
 * dialog, a loading notice, a message dialog the user cannot cancel, or, for any other key
 * including a missing one, a loading dialog with a confirm prompt. Each branch tags the text view
 * that shows the key's text with an "l10n:<key>" content description. Every overridden method
 * first asks the companion's RuntimeDirector, when it is set, whether to redirect; if so it
 * dispatches there and skips its own body.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config2.ResourceIds
import app.context.AppResources
import app.dialog2.ZennoRioLoadingDialog
import app.dialog2.LoadingNoticeDialog
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Route(path = "/gameLaunchLoading/gameLaunchLoading", name = "GameLaunchLoadingPageProvider")
class GameLaunchLoadingPageProvider : IPageProvider {
    /**
     * Dialog from the last openPage call, cleared by closePage; openPage leaves it unchanged when
     * the activity is not an AppCompatActivity.
     */
    private var dialog: Dialog? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // When m__m is set and reports a redirect for index 0, the call goes to invocationDispatch
        // with the same arguments and nothing below runs.
        if (m__m?.isRedirect("3f8f8c18", 0) == true) {
            m__m?.invocationDispatch("3f8f8c18", 0, this, activity, params)
            return
        }
        // Every dialog below needs an AppCompatActivity, so any other Activity makes this call a
        // silent no-op.
        val appCompatActivity = activity as? AppCompatActivity ?: return
        when (val l10nKey = params["l10nKey"] as? String) {
            "web_start_game_loading" -> {
                // show() comes before findViewById because a Dialog builds its content view on its
                // first show; the ?. skips the tagging if the id is absent.
                dialog = ZennoRioLoadingDialog(appCompatActivity).also {
                    it.show()
                    it.findViewById<TextView>(ResourceIds.IdResources.tvLoadingMsg)?.apply {
                        text = LanguageManager.formatArgs("web_start_game_loading")
                        contentDescription = "l10n:web_start_game_loading"
                    }
                }
            }
            "playcard_ingame_redispatch_loading_title" -> {
                // Notice dialog with a black rounded background, white text and a white loading
                // icon; its tv_title view is tagged after show() for the same reason as above.
                dialog = LoadingNoticeDialog(
                    activity = appCompatActivity,
                    title = LanguageManager.formatArgs("playcard_ingame_redispatch_loading_title"),
                    backgroundRes = ResourceIds.LoadingDrawables.bg_comm_black_bg_round9,
                    textColorRes = ResourceIds.Colors.white_alpha_100,
                    animationRes = ResourceIds.Styles.FadeAnimationDialog,
                    iconRes = AppResources.IconResources.loading_white
                ).also { loading ->
                    loading.show()
                    loading.findViewById<TextView>(ResourceIds.IdResources.tv_title)?.contentDescription =
                        "l10n:playcard_ingame_redispatch_loading_title"
                }
            }
            "title_launch_game_unavailable" -> {
                // Not cancelable, so back and outside taps leave it open; only the ensure callback
                // dismisses it.
                val messageDialog = MessageRemarkDialog(appCompatActivity).also { md ->
                    md.setCancelable(false)
                    md.setCancelVisibleFlag(false)
                    md.setTitleRaw(LanguageManager.formatArgs("title_launch_game_unavailable"))
                    md.setMessage(LanguageManager.formatArgs("zennorio_queue_tip"))
                    md.setEnsureText(LanguageManager.formatArgs("ok"))
                    md.setOnEnsure { md.dismiss() }
                    // The title view is tagged in the init callback, looked up through the
                    // window's decor view, instead of after show().
                    md.setOnInit {
                        md.window?.decorView?.findViewById<TextView>(ResourceIds.IdResources.titleTv)?.contentDescription =
                            "l10n:title_launch_game_unavailable"
                    }
                }
                // Stored before show() so closePage can reach it as soon as it is on screen.
                dialog = messageDialog
                messageDialog.show()
            }
            else -> {
                // Reached for any other key, including null. Example:
                // "default_tip_launch_game_loading_over_time" formats that key directly; any other
                // value asks getText for "tip_launch_game_loading_over_time", passing the
                // formatted default tip as its second argument, and the content description below
                // follows the same split.
                val formattedMessage = if (l10nKey == "default_tip_launch_game_loading_over_time") {
                    LanguageManager.formatArgs("default_tip_launch_game_loading_over_time")
                } else {
                    LanguageManager.getText(
                        "tip_launch_game_loading_over_time",
                        LanguageManager.formatArgs("default_tip_launch_game_loading_over_time")
                    )
                }
                dialog = ZennoRioLoadingDialog(appCompatActivity).also { zennoRioLoadingDialog ->
                    zennoRioLoadingDialog.show()
                    zennoRioLoadingDialog.findViewById<TextView>(ResourceIds.IdResources.tvLoadingMsg)?.contentDescription =
                        if (l10nKey == "default_tip_launch_game_loading_over_time") "l10n:default_tip_launch_game_loading_over_time" else "l10n:tip_launch_game_loading_over_time"
                    // The chosen message goes to requestConfirm together with an empty callback.
                    zennoRioLoadingDialog.requestConfirm(0L, formattedMessage) {}
                }
            }
        }
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        // A redirect for index 3 returns the dispatched result cast to a map; otherwise the
        // interface default builds the params.
        if (m__m?.isRedirect("3f8f8c18", 3) == true) return m__m?.invocationDispatch("3f8f8c18", 3, this, params) as Map<String, Any>
        return super.buildParams(params)
    }

    override fun init(context: Context?) {
        if (m__m?.isRedirect("3f8f8c18", 4) == true) { m__m?.invocationDispatch("3f8f8c18", 4, this, context); return }
        super.init(context)
    }

    override fun closePage() {
        if (m__m?.isRedirect("3f8f8c18", 1) == true) { m__m?.invocationDispatch("3f8f8c18", 1, this); return }
        // Dismisses and forgets the current dialog, so a second call with nothing open does
        // nothing.
        dialog?.dismiss()
        dialog = null
    }

    override fun snapshotScanRoots(): List<View> {
        if (m__m?.isRedirect("3f8f8c18", 5) == true) return m__m?.invocationDispatch("3f8f8c18", 5, this) as List<View>
        // Uses the interface's default scan roots, unlike GameOperationPanelPageProvider, which
        // supplies its float view.
        return super.snapshotScanRoots()
    }

    override fun captureDelayMs(): Long {
        if (m__m?.isRedirect("3f8f8c18", 2) == true) return m__m?.invocationDispatch("3f8f8c18", 2, this) as Long
        // Waits 1,500 ms, half the 3,000 ms the operation panel provider returns.
        return 1_500L
    }

    /**
     * RuntimeDirector consulted at the top of every method here; while it is null every method
     * runs its own body.
     */
    companion object { @JvmField var m__m: RuntimeDirector? = null }
}
