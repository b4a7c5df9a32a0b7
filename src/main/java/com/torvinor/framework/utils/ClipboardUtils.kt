/*
 * Reads, checks and clears the system clipboard for plain-text and HTML content. Each public
 * method first checks disablePasteBoard, which reads the disable_pasteboard key of the production
 * config, and stops at once when it is on. Unless the call is redirected through m__m,
 * checkPasteBoardType and getPasteBoardText report exactly once through the callback:
 * callbackSuccess on success, callback(-1, "") for every other outcome, caught exceptions
 * included. Every method checks m__m with its own index before doing any work.
 */
package com.torvinor.framework.utils

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ClipboardUtils {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * MIME types accepted by checkPasteBoardType and by the uri fallback in getPasteBoardText.
     */
    @JvmField
    val supportTypes = setOf(ClipDescription.MIMETYPE_TEXT_PLAIN, ClipDescription.MIMETYPE_TEXT_HTML)

    /**
     * Only the description's first MIME type (index 0) is checked, so a clip whose first type is
     * unsupported fails even if a later type would match.
     */
    fun checkPasteBoardType(callback: IInvokeCallback) {
        m__m?.takeIf { it.isRedirect(0) }?.let {
            it.invocationDispatch(0, this, arrayOf(callback))
            return
        }
        if (disablePasteBoard()) {
            return callback.callback(-1, "")
        }
        val context = ComboApplication.getContext()
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            clipboard?.primaryClipDescription
                ?.let { description ->
                    val mimeType = description.getMimeType(0)
                    LogUtils.i("clipboard type: $mimeType")
                    // The return inside let leaves the function, so the failure callback at the
                    // end is skipped.
                    if (supportTypes.contains(mimeType)) {
                        return callback.callbackSuccess("")
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback.callback(-1, "")
    }

    fun clearPasteBoardText() {
        m__m?.takeIf { it.isRedirect(2) }?.let {
            it.invocationDispatch(2, this, emptyArray<Any>())
            return
        }
        if (disablePasteBoard()) {
            return
        }
        val context = ComboApplication.getContext()
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (Build.VERSION.SDK_INT >= 28) {
                // clearPrimaryClip is available only from API 28, so older versions overwrite the
                // clip with an empty plain-text clip instead.
                clipboard?.clearPrimaryClip()
                LogUtils.i("clipboard clear")
            } else {
                val emptyClip = ClipData.newPlainText("EmptyClipContent", "")
                clipboard?.setPrimaryClip(emptyClip)
                LogUtils.i("clipboard set empty")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the clip's first item is read. Its text is tried first, then its htmlText, then a uri
     * converted to text, and the first non-null value is delivered; an HTML clip that also carries
     * plain text therefore yields the plain text.
     */
    fun getPasteBoardText(callback: IInvokeCallback) {
        m__m?.takeIf { it.isRedirect(1) }?.let {
            it.invocationDispatch(1, this, arrayOf(callback))
            return
        }
        if (disablePasteBoard()) {
            return callback.callback(-1, "")
        }
        val context = ComboApplication.getContext()
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (clipboard == null || !clipboard.hasPrimaryClip()) {
                LogUtils.i("clipboard has null")
                return callback.callback(-1, "")
            }
            val clipData = clipboard.primaryClip
            // mimeType 为 MIMETYPE_TEXT_PLAIN
            clipData?.getItemAt(0)?.text
                ?.let { text ->
                    return callback.callbackSuccess("", text.toString())
                }
            // mimeType 为 MIMETYPE_TEXT_HTML
            clipData?.getItemAt(0)?.htmlText
                ?.let { htmlText ->
                    return callback.callbackSuccess("", htmlText.toString())
                }
            // 剪切板 uri 形式
            val mimeType = clipboard.primaryClipDescription?.getMimeType(0)
            if (mimeType != null
                && supportTypes.contains(mimeType)
                && clipData?.getItemAt(0)?.uri != null
            ) {
                // Reached only when the first MIME type is supported and the item holds a uri;
                // coerceToText turns that item into text with the context, and a null result is
                // sent as "".
                val htmlText = clipData.getItemAt(0)?.coerceToText(context)?.toString() ?: ""
                return callback.callbackSuccess("", htmlText)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback.callback(-1, "")
    }

    /**
     * Disabled only when the config value's toString is exactly "true". A Boolean true qualifies,
     * while "TRUE" or a missing key does not, because null.equals("true") is false for Kotlin's
     * nullable String equals.
     */
    private fun disablePasteBoard(): Boolean {
        m__m?.takeIf { it.isRedirect(3) }?.let {
            return it.invocationDispatch(3, this, emptyArray<Any>()) as Boolean
        }
        return ConfigCenter.prodConfig()
            .config["disable_pasteboard"]
            ?.toString()
            .equals("true")
    }
}
