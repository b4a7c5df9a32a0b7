/*
 * Base presenter for a user-agreement screen. It records whether the user accepted or refused, and
 * reports those decisions and the activity finish to UserAgreementHandler.instance. It also opens
 * WebActivity to show the agreement (type 1) or the privacy text (type 2). isFinished and
 * isAccepted are the shared state: accept sets both, refuse sets only isFinished, and
 * refuseAndDestroy reads isFinished to decide whether destruction counts as a refusal. Each method
 * checks the companion runtimeDirector with its own index, 0 to 7, and on a redirect passes its
 * arguments to invocationDispatch.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

abstract class BasePresenter(currentInterfaceId: String, uid: String?) :
    BaseInterfacePresenterWithOutSub(currentInterfaceId) {
    /**
     * Set once a decision has been reported. It keeps refuseAndDestroy from sending a second
     * refusal after accept or refuse.
     */
    @JvmField
    var isFinished = false
    /**
     * Only accept sets this. onActivityFinish passes it on, so the handler learns whether the
     * finish followed an acceptance.
     */
    @JvmField
    var isAccepted = false
    @JvmField
    val uid: String?

    fun accept(uid: String?, arg: String?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(uid, arg)
            )
        } else {
            // The uid parameter, not the uid field, is passed here, while refuse always reports
            // the field. The two can differ.
            UserAgreementHandler.instance.onAccept(uid)
            isFinished = true
            isAccepted = true
        }
    }

    fun showUserAgreement() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(
                5,
                this,
                EmptyArgs.EMPTY
            )
        } else {
            showAgreement(1)
        }
    }

    fun showUserPrivacy() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, EmptyArgs.EMPTY)
        } else {
            showAgreement(2)
        }
    }

    fun showAgreement(type: Int) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, arrayOf<Any?>(type))
        } else {
            val activity: Activity? = ComboApplication.getCurrentActivity()
            if (activity != null) {
                val intent = Intent(activity, WebActivity::class.java)
                // The type travels under the "agreement_type" extra: 1 from showUserAgreement, 2
                // from showUserPrivacy.
                intent.putExtra("agreement_type", type)
                activity.startActivity(intent)
            } else {
                // With no current activity nothing is opened and only an error is logged, so the
                // caller gets no failure signal.
                ComboLog.e("can not find current activity when show agreement with type $type")
            }
        }
    }

    fun onActivityFinish() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY)
        } else {
            // This only reports the current isAccepted and changes no state. If it is called
            // before accept, it reports false.
            UserAgreementHandler.instance.onActivityFinish(isAccepted)
        }
    }

    fun refuse() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY)
        } else {
            UserAgreementHandler.instance.onRefuse(uid)
            isFinished = true
        }
    }

    override fun onDestroy() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(
                3,
                this,
                EmptyArgs.EMPTY
            )
        } else {
            // Destroy logic sits in the open refuseAndDestroy, so subclasses can change what
            // happens on destroy without overriding onDestroy.
            refuseAndDestroy()
        }
    }

    open fun refuseAndDestroy() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(
                4,
                this,
                EmptyArgs.EMPTY
            )
        } else {
            super.onDestroy()
            // Destroying before any decision counts as a refusal, unless SDKInfo.clientType
            // returns 8. In that case nothing is reported.
            if (!isFinished && SDKInfo.clientType != 8) {
                refuse()
            }
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * The uid field has no initializer, so it is assigned here from the constructor argument.
     */
    init {
        this.uid = uid
    }
}
