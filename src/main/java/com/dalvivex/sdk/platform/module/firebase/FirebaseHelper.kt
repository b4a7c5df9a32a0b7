/*
 * Fetches the Firebase app instance id once attribution has initialized and passes it to the
 * attribution provider. listenAttributionInit registers a callback that runs
 * reportFirebaseInstanceId. That method checks a config flag and, if it is set, fetches the id on
 * an io thread under a timeout, then delivers the result on the main thread. An empty result and
 * an error both end in the failure handler, so every fetch is tracked as either success or fail.
 */
package com.dalvivex.sdk.platform.module.firebase

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.framework.ComboInternal
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.FirebaseEvent

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import rx.Observable

object FirebaseHelper {
    /**
     * Used twice: passed to getFirebaseAppInstanceId and used as the Rx timeout in seconds.
     */
    const val TIMEOUT = 5L

    private fun onFirebaseInstanceIdFetchFail(e: Throwable) {
        ComboLog.e("fetchFirebaseInstanceId error: $e")
        MDKOSTracker.trackFirebase(FirebaseEvent.STAGE_GET_INSTANCE_ID, hashMapOf<String, Any>("result" to "fail"))
    }

    private fun onFirebaseInstanceIdFetchSuccess(firebaseInstanceId: String) {
        ComboLog.i("firebaseInstanceId: $firebaseInstanceId")
        ComboInternal.attributionInternal()
            ?.updateProviderValue("combo-firebase-instance-id", firebaseInstanceId)
        MDKOSTracker.trackFirebase(FirebaseEvent.STAGE_GET_INSTANCE_ID, hashMapOf<String, Any>("result" to "success"))
    }

    private fun reportFirebaseInstanceId() {
        val needUploadInstanceId =
            SdkConfig.getInstance().initConfig.fetchFirebaseInstanceId
        ComboLog.i("firebase needUploadInstanceId: $needUploadInstanceId")
        if (needUploadInstanceId) {
            // If adReportInternal() returns null, the callable yields null, which is delivered as
            // an item and caught by the empty check below.
            val oSingle = Observable.fromCallable {
                ComboLog.i("getFirebaseInstanceId invoke")
                ComboInternal.adReportInternal()
                    ?.getFirebaseAppInstanceId(TIMEOUT)
            }.timeout(TIMEOUT, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
            oSingle.subscribe({ firebaseInstanceId ->
                if (firebaseInstanceId.isNullOrEmpty()) {
                    onFirebaseInstanceIdFetchFail(IllegalStateException("firebaseInstanceId is empty"))
                    return@subscribe
                }
                onFirebaseInstanceIdFetchSuccess(firebaseInstanceId)
            }, {
                // Handles both exceptions thrown by the callable and the timeout error.
                onFirebaseInstanceIdFetchFail(it)
            })
        }
    }

    fun listenAttributionInit() {
        ComboInternal.attributionInternal()?.setOnAttributionInit {
            FirebaseHelper.reportFirebaseInstanceId()
        }
    }
}
