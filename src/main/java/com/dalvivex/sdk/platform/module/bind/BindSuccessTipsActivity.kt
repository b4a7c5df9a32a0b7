/*
 * Shows the bind-success message with the bound username and holds the guest id, aid and token
 * read from the intent. Both the OK button and the close button report these three values to
 * BindManager.callbackSuccess and finish the host activity. The OK button finishes first and then
 * reports, while the close button reports first and then finishes. The property accessors, the
 * back-press hook and both listeners each check m__m for a redirect before running their own body.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.view.View

import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.other.view.GuestBindTipsLayout

class BindSuccessTipsActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    private val mLayout: GuestBindTipsLayout = GuestBindTipsLayout(sdkActivity)

    /**
     * Getter and setter use indices 0 and 1; aid uses 2 and 3, and token uses 4 and 5. The
     * starting "" is replaced in init by getStringExtra, which may give null.
     */
    var guestId: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch( 0,  this,  arrayOf<Any?>()) as String?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch( 1,  this,  arrayOf(value))
                return
            }
            field = value
        }

    var aid: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch( 2,  this,  arrayOf<Any?>()) as String?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch( 3,  this,  arrayOf(value))
                return
            }
            field = value
        }

    var token: String? = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch( 4,  this,  arrayOf<Any?>()) as String?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch( 5,  this,  arrayOf(value))
                return
            }
            field = value
        }

    init {
        sdkActivity.setContentView(mLayout)
        // These values are set here and read later by both click listeners, so each button reports
        // whatever the intent carried.
        guestId = intent.getStringExtra("guest_id");
        aid = intent.getStringExtra("aid");
        token = intent.getStringExtra("token");
        // safeFormat puts the intent's username extra into the tips_bind_success text.
        mLayout.setTipsText(StringUtils.safeFormat(OSTools.getString("tips_bind_success"), intent.getStringExtra("username")))
        mLayout.setButtonText(OSTools.getString("tips_ok"))
        mLayout.setClickListener(View.OnClickListener {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch( 7,  null,  arrayOf(this, it))
                return@OnClickListener
            }
            // OK finishes the host first and then reports success.
            mSdkActivity.finish()
            BindManager.instance.callbackSuccess(guestId, aid, token);
        })
        mLayout.setCloseListener(View.OnClickListener {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                runtimeDirector.invocationDispatch( 8,  null,  arrayOf(this, it))
                return@OnClickListener
            }
            // Close reports success before finishing, the opposite order from the OK button; both
            // paths pass the same three values.
            BindManager.instance.callbackSuccess(guestId, aid, token);
            mSdkActivity.finish()
        })
    }

    override fun interceptBackPressed(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch( 6,  this,  arrayOf<Any?>()) as Boolean
        }
        // Returns true on every call that is not redirected.
        return true
    }
}
