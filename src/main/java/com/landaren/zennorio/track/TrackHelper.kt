/*
 * Reports app foreground and background transitions, a five-minute online heartbeat, and user and
 * device identity to the tracking layer. Process lifecycle events drive a hidden observer that
 * opens a session on start and logs its duration on stop. At 23:55 a timer splits a running
 * session by reporting a background followed by a new foreground. The shared fields
 * sessionStartTime and foregroundStartTime are rewritten on each foreground. Activity callbacks
 * keep a weak handle on the latest activity.
 */
package com.landaren.zennorio.track

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.input.UserSession
import app.input.WalletDataCenter
import app.log.SoraLog
import app.track.sendLog
import app.track.trackAction
import app.util2.ActivityLifecycleTracker
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.sora.tracker.entities.UserInfo
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.TimeUnit
import tracker.DeviceInfoProvider

object TrackHelper {
    
    private var foreground = false
    
    /**
     * Held weakly so a finished activity can still be garbage collected.
     */
    private var currentActivityRef: WeakReference<Activity>? = null
    
    val currentActivity: Activity?
        get() = currentActivityRef?.get()
    
    /**
     * Epoch milliseconds as text, rewritten on each foreground and at the daily cutoff.
     */
    var sessionStartTime: String = ""
    
    /**
     * Epoch milliseconds that reportBackground subtracts from the current time to get the session
     * length.
     */
    private var foregroundStartTime: Long = 0
    
    /**
     * For logged-in users this is passed to WalletDataCenter.whenLoaded, so the foreground event
     * waits for wallet data.
     */
    private val foregroundAction: () -> Unit = {
        ActionType.FOREGROUND.trackAction(getApplication(), isBackground = true)
    }
    
    private val mAppForegroundAndBackgroundObserver = object : LifecycleObserver {
        
        private var timeoutSubscription: Disposable? = null
        
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackgroundFromSystem() {
            reportBackground(true)
        }
        
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForegroundFromSystem() {
            reportForeground(true)
        }
        
        // Duration is now minus foregroundStartTime; a session from 10:00:00.000 to 10:05:00.000
        // gives 300000 ms. A normal stop disposes the pending cutoff timer so it cannot fire while
        // in background, while the timer itself passes false.
        private fun reportBackground(notifyExpiry: Boolean = true) {
            val startTime = foregroundStartTime;
            val durationMs = System.currentTimeMillis() - foregroundStartTime
            ActionType.BACKGROUND.sendLog(TrackTime(duration = durationMs, startTime = startTime.toString()), isBackground = true)
            
            if (notifyExpiry) {
                timeoutSubscription?.dispose()
            }
        }
        
        // The cutoff timer calls this with schedule false, so each system start schedules at most
        // one cutoff split.
        private fun reportForeground(schedule: Boolean = true) {
            foreground = true
            
            sessionStartTime = System.currentTimeMillis().toString()
            foregroundStartTime = System.currentTimeMillis()
            
            if (UserSession.isLoggedIn) {
                WalletDataCenter.whenLoaded(foregroundAction)
            } else {
                ActionType.FOREGROUND.trackAction(getApplication(), isBackground = true)
            }
            
            if (!schedule) {
                return
            }
            
            // At the daily cutoff the running session is closed and a new one is started
            timeoutSubscription = Observable.timer(millisUntilCutoff(), TimeUnit.MILLISECONDS)
                .subscribe {
                    reportBackground(notifyExpiry = false)
                    reportForeground(schedule = false)
                }
        }
        
        // Milliseconds from now until 23:55:00 today
        private fun millisUntilCutoff(): Long {
            // At 23:50:00 this yields 300000; after 23:55 the difference is negative.
            val cutoff = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 55)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            
            val millisecond = cutoff - System.currentTimeMillis()
            SoraLog.debug("时间差距: $millisecond")
            return millisecond
        }
        
    }
    
    /**
     * Created, started and resumed all overwrite the reference, so currentActivity is the activity
     * that most recently passed through any of them.
     */
    fun registerActivityCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleTracker() {
            
            override fun onActivityStarted(activity: Activity) {
                currentActivityRef = WeakReference(activity)
            }
            
            override fun onActivityResumed(activity: Activity) {
                currentActivityRef = WeakReference(activity)
            }
            
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivityRef = WeakReference(activity)
            }
        })
    }
    
    /**
     * ProcessLifecycleOwner sends ON_START and ON_STOP for the whole app, not for each activity.
     */
    fun observeAppLifecycle() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(mAppForegroundAndBackgroundObserver)
    }
    
    @SuppressLint("CheckResult")
    fun schedulePeriodicReport(context: Context) {
        // The returned disposable is not kept, so the interval keeps ticking until the process
        // ends.
        Observable.interval(300L, TimeUnit.SECONDS).subscribe(
            { tick ->
                ActionType.PLAYER_ON_LINE.trackAction(context, false)
            },
            {
                // errors are ignored
            }
        )
    }
    
    fun updateUserInfo() {
        val builder = DeviceInfoProvider.getCurrent()
        val userInfo = UserInfo()
        // With no account info, accountId becomes an empty string.
        userInfo.accountId = DeviceInfoProvider.accountInfo()?.accountId ?: ""
        // Without a gameUid extra, userId falls back to UserSession.getSdkVersion().
        userInfo.userId = if (DeviceInfoProvider.accountInfo()?.extras?.get("gameUid") == null) {
            UserSession.getSdkVersion()
        } else {
            // A gameUid extra, when present, takes precedence over the SDK version.
            DeviceInfoProvider.accountInfo()?.extras?.get("gameUid")!!
        }
        builder.userInfo = userInfo
        // Both fields get the same cps value, and neither is set when deviceInfo is null.
        builder.deviceInfo?.registerCPS = DeviceInfoProvider.accountInfo()?.cps ?: ""
        builder.deviceInfo?.cps = DeviceInfoProvider.accountInfo()?.cps ?: ""
        DeviceInfoProvider.update(builder)
    }
    
    fun updateDeviceId(context: Context) {
        // Reads the current provider state, changes only the device id, and writes it back through
        // update.
        val builder = DeviceInfoProvider.getCurrent()
        builder.deviceInfo?.deviceId = DevicesUtils.getDeviceId(context)
        DeviceInfoProvider.update(builder)
    }

}
