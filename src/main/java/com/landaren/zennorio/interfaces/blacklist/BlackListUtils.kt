/*
 * Checks whether the current user is forbidden and shows a blocking notice dialog.
 * fetchAndShowBlackListDialog requests the info through BlackListApi and passes the result, or
 * null on failure, to showBlackListDialog. That method builds a styled message when the user is
 * forbidden and otherwise uses the caller's plain error text. Either one goes to
 * showForbiddenDialog, which sets the shared forbiddenDialogShown flag before onShown runs.
 */
package com.landaren.zennorio.interfaces.blacklist

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import blacklist.BlackListApi
import common.R
import app.net.RetrofitClient
import config.AppConfig
import i18n.ResourceTextProvider
import lifecycle.bindDestroy
import app.ui.widget.ScaledLineHeightSpan
import app.input.UserSession
import app.util2.formatTimestamp
import com.landaren.zennorio.commonlib.utils.appendSpans
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.dpToPx
import dialog.CommonDialog

/**
 * 展示黑名单 dialog
 */
object BlackListUtils {

    /**
     * Shared by all callers; it is set to true after a dialog is shown and is not cleared anywhere
     * in this object.
     */
    var forbiddenDialogShown = false

    /**
     * 请求黑名单信息后展示黑名单 dialog
     */
    fun fetchAndShowBlackListDialog(
        activity: AppCompatActivity,
        errorMessage: String,
        onShown: () -> Unit,
        onConfirm: () -> Unit
    ) {
        // The user id is read when the response arrives, not when the request starts.
        fetchBlackListInfo(activity) { info ->
            showBlackListDialog(activity, errorMessage, info, UserSession.getUserId(), onShown, onConfirm)
        }
    }

    /**
     * 请求黑名单信息
     */
    fun fetchBlackListInfo(
        activity: AppCompatActivity,
        onGetForbiddenInfoCallback: (BlackListInfo?) -> Unit
    ) {
        val disposable = RetrofitClient.getCachedService(BlackListApi::class.java).getUserForbiddenInfo().applySchedulers()
            .subscribe({
                onGetForbiddenInfoCallback(it.data)
            }, {
                // Request errors become a null result, so the caller still gets a callback and
                // shows the fallback message.
                onGetForbiddenInfoCallback(null)
            })
        disposable.bindDestroy(activity as LifecycleOwner)
    }


    fun showBlackListDialog(
        activity: AppCompatActivity,
        errorMessage: String,
        blackListInfo: BlackListInfo?,
        userId: String,
        onShown: () -> Unit,
        onConfirm: () -> Unit
    ) {
        // msg is non-null only when info exists, isForbidden is true and info is set; any other
        // case, including a failed fetch, shows errorMessage unchanged.
        val msg = blackListInfo?.takeIf { it.isForbidden }?.info
        if (msg != null) {
            val res = ResourceTextProvider
            val str = SpannableStringBuilder()
            str.appendSpans(
                if (AppConfig.isOversea) res.getString("forbidden_dialog_subtitle_oversea")
                else res.getString("forbidden_dialog_subtitle"),
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.gray_gray02)),
                ScaledLineHeightSpan(dpToPx(22)),
                AbsoluteSizeSpan(14, true)
            )
            str.append("\n")
            // This newline has a 10dp line height and acts as a small vertical gap between the
            // subtitle and the message.
            str.appendSpans("\n", ScaledLineHeightSpan(dpToPx(10)))
            // The reason key is built from displayReason, so 2 looks up forbidden_dialog_reason_2;
            // a value with no such string falls back to the reason_4 text.
            val reason = res.getFormatString("forbidden_dialog_reason", arrayOf<Any>(res.getStringOrDefault("forbidden_dialog_reason_${msg.displayReason}", res.getString("forbidden_dialog_reason_4"))))
            // endTime is multiplied by 1000 before formatting, so 5 becomes 5000. An empty userId
            // falls back to UserSession.getUserId().
            str.appendSpans(res.getFormatString("forbidden_dialog_message", arrayOf<Any>(userId.ifEmpty { UserSession.getUserId() }, formatTimestamp(msg.endTime * 1000), reason)),
                AbsoluteSizeSpan(12, true),
                ScaledLineHeightSpan(dpToPx(18)),
                StyleSpan(Typeface.NORMAL),
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.gray_gray04)))
            showForbiddenDialog(activity, onShown, onConfirm, str)
        } else {
            showForbiddenDialog(activity, onShown, onConfirm, errorMessage)
        }
    }


    /**
     * Pairs each reason name with its numeric code, 1 to 4.
     */
    enum class ForbiddenReason(val reasonType: Int) {
        FORBIDDEN_REASON_1(1),
        FORBIDDEN_REASON_2(2),
        FORBIDDEN_REASON_3(3),
        FORBIDDEN_REASON_4(4)
    }

    private fun showForbiddenDialog(activity: AppCompatActivity, onDialogShown: () -> Unit, onDismissCallback: () -> Unit, errMsg: CharSequence) {
        val dialog = CommonDialog(activity, 40000)
        val res = ResourceTextProvider
        dialog.setTitleText(res.getString("forbidden_dialog_title"))
        dialog.setMessage(errMsg)
        // Neither a back press nor an outside tap closes the dialog, so it is closed through its
        // confirm button, which runs onDismissCallback.
        dialog.setCancelable(false)
        dialog.setCancelOnTouchOutside(false)
        dialog.setConfirmText(res.getString("ok"))
        dialog.setDialogTag("black_list")
        dialog.setOnConfirmListener(onDismissCallback)
        dialog.messageGravity = Gravity.START
        dialog.show()
        // The flag is set and onDialogShown runs only after show() returns.
        forbiddenDialogShown = true
        onDialogShown()
    }

}
