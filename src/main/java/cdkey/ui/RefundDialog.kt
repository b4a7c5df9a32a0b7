/*
 * Builds and shows a dialog describing a refund, driven by one NotificationMsg. onCreate inflates
 * the layout, applies any customized background, then fills the card line, the coin line and the
 * reason text from the message's parsed refund data. onAttachedToWindow sends a refund-detail
 * request for refundId, and its lifetime is tied to the context. show and dismiss go through
 * PopupManager, while showSafely and dismissSafely reach the base dialog directly when
 * PopupManager already counts this dialog as showing. Each override first checks the companion
 * runtimeDirector and, on a redirect, returns the dispatched result instead of running its body.
 */
package cdkey.ui

import app.R
import app.customize.CustomizeManager
import app.databinding.RefundDialogBinding
import app.dialog.DialogLifecycle
import app.dialog.PopupManager
import app.dialog2.ActivityDialog
import app.language2.LanguageManager
import app.net.NotificationApi
import app.net.ServiceLocator
import app.netcall.ApiErrorHandler
import app.event.DataLoader
import text.span.WeakDrawableSpan
import app.util2.FontApplier
import zennorio.web.ZennoRioComboWebManager
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.appendSpans
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setVisibilityFlag
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lifecycle.bindDestroy
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import java.util.concurrent.TimeUnit

/**
 * 退款弹窗
 */
class RefundDialog(
    activity: AppCompatActivity,
    val refundId: Long,
    val notificationMsg: NotificationMsg,
    val createTime: Long
) : ActivityDialog(activity), DialogLifecycle{

    /**
     * Keeps the constructor activity. The getter returns it unless runtimeDirector redirects index
     * 0, in which case the dispatched value is cast to AppCompatActivity.
     */
    override val activity: AppCompatActivity = activity
        get() {
            if (runtimeDirector?.isRedirect("-3a9a2d15", 0) == true) {
                return runtimeDirector?.invocationDispatch(
                    "-3a9a2d15",
                    0,
                    this,
                    *emptyArray<Any>()
                ) as AppCompatActivity
            }
            return field
        }

    /**
     * Success callback for the refund-detail request in onAttachedToWindow. The returned entity is
     * not read.
     */
    private object NoOpEntityConsumer : (BaseEntity<Any?>) -> Unit {
        override fun invoke(entity: BaseEntity<Any?>) {}
    }

    /**
     * Assigned only in onCreate, so any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: RefundDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect("-3a9a2d15", 1) == true) {
            runtimeDirector?.invocationDispatch(
                "-3a9a2d15",
                1,
                this,
                savedInstanceState
            );
            return
        }
        super.onCreate(savedInstanceState)
        // Inflates against the decor view for layout params but does not attach (false).
        // setContentView on the next line adds it.
        binding = RefundDialogBinding.inflate(
            layoutInflater,
            window?.decorView as? ViewGroup,
            false
        )
        setContentView(binding.root)
        FontApplier.applyFont(binding.rootLayout)
        // Skipped entirely when no config, dialog or background is present. When present, solid
        // must be a colour string that Color.parseColor accepts, and radius needs at least four
        // entries.
        CustomizeManager.getConfig()?.dialog?.background?.let {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.parseColor(it.solid))
            // GradientDrawable takes an x/y radius pair for each corner, clockwise from top-left.
            // Each dp value is therefore repeated, giving circular corners; for example, radius
            // [8,8,0,0] rounds only the top corners.
            gradientDrawable.cornerRadii = floatArrayOf(
                it.radius[0].dpToPx().toFloat(),
                it.radius[0].dpToPx().toFloat(),
                it.radius[1].dpToPx().toFloat(),
                it.radius[1].dpToPx().toFloat(),
                it.radius[2].dpToPx().toFloat(),
                it.radius[2].dpToPx().toFloat(),
                it.radius[3].dpToPx().toFloat(),
                it.radius[3].dpToPx().toFloat(),
            )
            binding.rootLayout.background = gradientDrawable
        }
        // The title key depends on the message's funcType, e.g. funcType 3 gives "reward_title_3".
        binding.refundTitle.text =
            LanguageManager.getString("reward_title_${notificationMsg.funcType}")
        // first is card data and second is coin data. Each one, when non-null, reveals its own
        // row.
        val refundExt = notificationMsg.parseRefundExt()
        if(refundExt.first != null) {
            binding.refundCard.setVisible()
            binding.refundDuration.text =
                LanguageManager.formatArgs(
                    "cloud_coin_duration", LanguageManager.getString("zennorio_wallet_play_card")
                )

            // Shows the count negated as a deduction, e.g. num 2 gives "-2". A null num would
            // print "-null".
            binding.refundCardCount.text =
                "-${refundExt.first?.num}"
        }
        if(refundExt.second != null) {
            binding.refundCoin.setVisible()
            // Falls back to 10 when the wallet has no positive exchange rate
            val coinRate = if ((DataLoader.walletInfo?.coin?.exchange ?: 0) > 0) {
                (DataLoader.walletInfo?.coin?.exchange ?: 0).toFloat()
            } else {
                10f
            }
            // Converts the refunded amount to coins by dividing by the rate and rounding up. For
            // example, num 25 at rate 10 gives ceil(2.5) = 3, shown as "-3". A null num gives
            // "-0".
            binding.refundCoinCount.text =
                "-${
                    kotlin.math.ceil(
                        (refundExt.second?.num?.toFloat() ?: 0f) / coinRate
                    ).toInt()
                }"

        }
        // The divider only makes sense between two rows, so it shows only when both card and coin
        // data exist.
        binding.refundDetailDivider.setVisibilityFlag(refundExt.first != null && refundExt.second != null)
        // first is the reason text and second is a URL. A null result or an empty reason falls
        // back to the default reason string.
        notificationMsg.parseRefundMsg()?.let {
            if(it.first.isNotEmpty()) {
                val spannableStringBuilder = SpannableStringBuilder(it.first)
                // createTime is in seconds, hence the multiplication by 1000. The arrow and link
                // are added only while the notice is under 30 days old, e.g. created 29 days ago
                // qualifies and 31 days ago does not.
                if(System.currentTimeMillis() - createTime * 1000 < TimeUnit.DAYS.toMillis(30)) {
                    if(it.second.isNotEmpty()) {
                        // Bounded to 12dp square so it matches the text. If the drawable cannot be
                        // loaded, the arrow is skipped but the click handler is still set.
                        ContextCompat.getDrawable(context, R.drawable.icon_arrow_gray_12px)
                            ?.apply {
                                setBounds(0, 0, 12.dpToPx(), 12.dpToPx())
                            }?.let {
                                spannableStringBuilder.appendSpans(
                                    " ",
                                    WeakDrawableSpan(it)
                                )
                            }
                        binding.refundReason.setClickListener {
                            // Opens the second part of the parsed message through
                            // ZennoRioComboWebManager with the hosting activity.
                            ZennoRioComboWebManager.openUrl(
                                activity,
                                it.second,
                                "",
                                true
                            )
                        }
                    }
                }
                // Set after the optional span is appended, so the arrow shows up in the final
                // text.
                binding.refundReason.text = spannableStringBuilder
            }else {
                binding.refundReason.text =
                    LanguageManager.getString("refund_default_reason")
            }
        } ?: run {
            binding.refundReason.text =
                LanguageManager.getString("refund_default_reason")
        }
        binding.refundBtnConfirm.setClickListener {
            dismiss()
        }
    }

    override fun onAttachedToWindow() {
        if (runtimeDirector?.isRedirect("-3a9a2d15", 2) == true) {
            runtimeDirector?.invocationDispatch(
                "-3a9a2d15",
                2,
                this,
                *emptyArray<Any>()
            );
            return
        }
        super.onAttachedToWindow()
        // The request is subscribed on every attach. bindDestroy(context) ties the subscription to
        // the context's destruction.
        ServiceLocator.create(NotificationApi::class.java)
            .getRefundDetail(
                mapOf("id" to refundId.toString())
            )
            .applySchedulers()
            .subscribe(
                NoOpEntityConsumer,
                ApiErrorHandler { _, msg, _ -> }
            ).bindDestroy(context)
    }

    override fun getTag(): String {
            if (runtimeDirector?.isRedirect("-3a9a2d15", 4) == true) {
                return runtimeDirector?.invocationDispatch(
                    "-3a9a2d15",
                    4,
                    this,
                    *emptyArray<Any>()
                ) as String
            }
            // The tag is the refund id as text, so two dialogs for the same refund share a tag.
            return refundId.toString()
        }

    override fun showSafely() {
        if (runtimeDirector?.isRedirect("-3a9a2d15", 8) == true) {
            runtimeDirector?.invocationDispatch(
                "-3a9a2d15",
                8,
                this,
                *emptyArray<Any>()
            );
            return
        }
        // show() hands off to PopupManager.show. When PopupManager already counts this dialog as
        // showing, the base show is called instead, so the call does not go back through
        // PopupManager.
        if (PopupManager.isShowing(this)) {
            super.show()
        } else {
            show()
        }
    }

    override fun dismissSafely() {
        if (runtimeDirector?.isRedirect("-3a9a2d15", 9) == true) {
            runtimeDirector?.invocationDispatch(
                "-3a9a2d15",
                9,
                this,
                *emptyArray<Any>()
            );
            return
        }
        // Mirrors showSafely: the base dismiss runs when PopupManager counts this dialog as
        // showing, and otherwise the call goes through PopupManager.dismiss.
        if (PopupManager.isShowing(this)) {
            super.dismiss()
        } else {
            dismiss()
        }
    }

    override fun priority(): Int {
        if (runtimeDirector?.isRedirect("-3a9a2d15", 3) == true) {
            return runtimeDirector?.invocationDispatch(
                "-3a9a2d15",
                3,
                this,
                *emptyArray<Any>()
            ) as Int
        }
        // Fixed priority value reported to the popup lifecycle.
        return 20000
    }

    override fun isExemptFromDisable(): Boolean {
        if (runtimeDirector?.isRedirect("-3a9a2d15", 5) == true) {
            return runtimeDirector?.invocationDispatch(
                "-3a9a2d15",
                5,
                this,
                *emptyArray<Any>()
            ) as Boolean
        }
        // Always reports this dialog as exempt from being disabled, unless a redirect is active.
        return true
    }

    override fun show() {
        if (runtimeDirector?.isRedirect("-3a9a2d15", 6) == true) {
            runtimeDirector?.invocationDispatch(
                "-3a9a2d15",
                6,
                this,
                *emptyArray<Any>()
            );
            return
        }
        // Does not display directly; PopupManager decides when this dialog is shown.
        PopupManager.show(this)
    }

    override fun dismiss() {
        if (runtimeDirector?.isRedirect("-3a9a2d15", 7) == true) {
            runtimeDirector?.invocationDispatch(
                "-3a9a2d15",
                7,
                this,
                *emptyArray<Any>()
            );
            return
        }

        // Also used by the confirm button. Dismissal goes through PopupManager rather than the
        // base dialog.
        PopupManager.dismiss(this)
    }

    override fun onDetachedFromWindow() {
        if (runtimeDirector?.isRedirect("-3a9a2d15", 10) == true) {
            runtimeDirector?.invocationDispatch(
                "-3a9a2d15",
                10,
                this,
                *emptyArray<Any>()
            );
            return
        }
        super.onDetachedFromWindow()
        // Runs after the base detach so that PopupManager learns this popup has left the window.
        PopupManager.onPopupDetached(this)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
