/*
 * Runs a foreground service that shows a user's place in a queue as one notification. Callers use
 * the companion functions, which pack rank, count, display type, a waiting-time pair and a
 * fallback flag into an Intent with one of four actions. onStartCommand reads these extras back,
 * rebuilds the cached notification and promotes the service with startForeground. The notification
 * field is shared state: updateProgress and showSuccessNotification replace it and may post it
 * under one fixed ID, and STOP clears it. A process-wide idle flag in the companion is set false
 * by START, UPDATE and FINISH, and reset to true by STOP, task removal and timeout.
 */
package com.landaren.zennorio.commonlib.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.language2.LanguageManager
import app.log.SoraLog
import res.R
import app.util2.NotificationUtils2
import app.web.HtmlText

/**
 * Binding is not supported because onBind returns null, so every request arrives as a start
 * command and is told apart by its Intent action.
 */
class EnqueueService : Service() {

    companion object {
        /**
         * In waitingTime, first is the "estimate exceeded" flag and second is the time text, which
         * may be null. On Android O and later, startForegroundService requires the service to call
         * startForeground soon after, which the START branch of onStartCommand does.
         */
        fun startProgress(
            context: Context,
            enqueueProgressDisplay: String,
            waitingTime: Pair<Boolean, String?>,
            rank: Long,
            totalCount: Long,
            inFallback: Boolean
        ) {
            val intent = Intent(context, EnqueueService::class.java)
            intent.action = ACTION_START
            intent.putExtra(EXTRA_RANK, rank)
            intent.putExtra(EXTRA_COUNT, totalCount)

            // 设置进度组件展示类型
            intent.putExtra(EXTRA_PROGRESS_DISPLAY, enqueueProgressDisplay)
            intent.putExtra(EXTRA_WAITING_TIME_OVER, waitingTime.first)
            intent.putExtra(EXTRA_WAITING_TIME, waitingTime.second)
            intent.putExtra(EXTRA_IN_FALLBACK, inFallback)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Carries the same extras as startProgress under ACTION_UPDATE. The service promotes
         * itself with the current notification first, then posts the rebuilt progress text under
         * the same ID.
         */
        fun updateProgress(
            context: Context,
            enqueueProgressDisplay: String,
            waitingTime: Pair<Boolean, String?>,
            rank: Long,
            totalCount: Long,
            inFallback: Boolean
        ) {
            val intent = Intent(context, EnqueueService::class.java)
            intent.action = ACTION_UPDATE
            intent.putExtra(EXTRA_RANK, rank)
            intent.putExtra(EXTRA_COUNT, totalCount)
            intent.putExtra(EXTRA_PROGRESS_DISPLAY, enqueueProgressDisplay)
            intent.putExtra(EXTRA_WAITING_TIME_OVER, waitingTime.first)
            intent.putExtra(EXTRA_WAITING_TIME, waitingTime.second)
            intent.putExtra(EXTRA_IN_FALLBACK, inFallback)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Also goes through startForegroundService, which is why the STOP branch calls
         * startForeground once before it tears the service down.
         */
        fun stop(context: Context) {
            val intent = Intent(context, EnqueueService::class.java)
            intent.action = ACTION_STOP

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Makes the service replace the progress notification with the success notification. It
         * sends no extras.
         */
        fun startFinish(context: Context) {
            val intent = Intent(context, EnqueueService::class.java)
            intent.action = ACTION_FINISH

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * Lives in the companion, so it is shared process-wide and outlives any one service
         * instance. It starts as true. Both the service and outside callers of setIdle write it.
         */
        private var idle = true

        fun isIdle() = idle

        fun setIdle(value: Boolean) {
            idle = value
        }

        private const val ACTION_START = "com.landaren.cloudgames.ys.action_start"
        private const val ACTION_UPDATE = "com.landaren.cloudgames.ys.action_update"
        private const val ACTION_FINISH = "com.landaren.cloudgames.ys.action_finish"
        private const val ACTION_STOP = "com.landaren.cloudgames.ys.action_stop"

        private const val EXTRA_RANK = "enqueue_rank"
        private const val EXTRA_COUNT = "enqueue_count"
        private const val EXTRA_PROGRESS_DISPLAY = "enqueue_progress_display"
        private const val EXTRA_WAITING_TIME = "enqueue_waiting_time"
        private const val EXTRA_WAITING_TIME_OVER = "enqueue_waiting_time_over"
        private const val EXTRA_IN_FALLBACK = "enqueue_in_fallback"

        /**
         * startForeground and every notify call use this one ID, so each new notification replaces
         * the one shown instead of adding a second.
         */
        private const val NOTIFICATION_ID = 1
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        SoraLog.debug("onCreate")
        // Builds the default notification up front, so the first command already has something to
        // promote the service with.
        checkNotification()
    }

    /**
     * Builds only when the field is null, that is on first creation or after STOP has cleared it.
     * An existing progress or success notification is never overwritten here.
     */
    private fun checkNotification() {
        SoraLog.debug("checkNotification begin")
        if (notification == null) {
            SoraLog.debug("checkNotification: createEnqueueNotification")
            notification = NotificationUtils2.buildNotification(
                this,
                if (DevicesUtils.isXiaomi()) R.drawable.icon_push_xiaomi else R.drawable.icon_push_logo,
                LanguageManager.formatArgs("launcher_enqueue_service_notification_title"),
                LanguageManager.formatArgs("launcher_enqueue_service_notification_content"),
                true
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SoraLog.debug("onStartCommand")
        // STOP sets the field to null, but the instance may still receive another command, so the
        // default notification is rebuilt here before any branch uses it.
        checkNotification()

        intent?.let {
            SoraLog.debug("onStartCommand: action = ${intent.action}")
            when (intent.action) {
                ACTION_START, ACTION_UPDATE -> {
                    // START builds the progress notification with showNotification set to false,
                    // because startForeground right after displays that same notification. Missing
                    // extras default to rank 0, count 0 and false flags.
                    if (intent.action == ACTION_START) {
                        updateProgress(
                            intent.getStringExtra(EXTRA_PROGRESS_DISPLAY),
                            Pair(
                                intent.getBooleanExtra(EXTRA_WAITING_TIME_OVER, false),
                                intent.getStringExtra(EXTRA_WAITING_TIME)
                            ),
                            intent.getLongExtra(EXTRA_RANK, 0L),
                            intent.getLongExtra(EXTRA_COUNT, 0L),
                            intent.getBooleanExtra(EXTRA_IN_FALLBACK, false),
                            false
                        )
                        // updateProgress has just replaced the field, so the service is promoted
                        // with the new progress notification rather than the default one.
                        notification?.also { builder ->
                            startForeground(NOTIFICATION_ID, builder)
                        }
                        // Set even when no notification was available to promote with.
                        idle = false
                    } else {
                        // Without a notification the service cannot be promoted, so it just stops
                        notification?.also { builder ->
                            startForeground(NOTIFICATION_ID, builder)
                            // UPDATE promotes with the previous notification first. updateProgress
                            // then reposts under the same ID, so the text the user sees is
                            // replaced in place.
                            idle = false
                            updateProgress(
                                intent.getStringExtra(EXTRA_PROGRESS_DISPLAY),
                                Pair(
                                    intent.getBooleanExtra(EXTRA_WAITING_TIME_OVER, false),
                                    intent.getStringExtra(EXTRA_WAITING_TIME)
                                ),
                                intent.getLongExtra(EXTRA_RANK, 0L),
                                intent.getLongExtra(EXTRA_COUNT, 0L),
                                intent.getBooleanExtra(EXTRA_IN_FALLBACK, false),
                            )
                        } ?: stopSelf()
                    }
                }

                // Promotes with whatever notification is current and then swaps in the success
                // notification under the same ID.
                ACTION_FINISH -> {
                    notification?.also { builder ->
                        startForeground(NOTIFICATION_ID, builder)
                        idle = false
                        showSuccessNotification()
                    } ?: stopSelf()
                }

                // startForeground runs first because this intent may arrive through
                // startForegroundService, which expects that call even when the service is about
                // to stop. The field is then cleared so that the next start begins from the
                // default notification.
                ACTION_STOP -> {
                    notification?.also { builder ->
                        startForeground(NOTIFICATION_ID, builder)
                    }
                    notification = null
                    stopForeground(true)
                    stopSelf()
                    idle = true
                }
            }
        }

        // If the process is killed, the system does not recreate the service on its own; a new
        // explicit start is needed, and the queue state is not restored.
        return START_NOT_STICKY
    }

    /**
     * Runs when the app's task is removed, for example swiped away from recents. It removes the
     * notification and stops the service, but leaves the notification field as it is.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        SoraLog.debug("onTasksRemoved $rootIntent")
        idle = true
        stopForeground(true)
        stopSelf()
    }

    /**
     * Called by the system when a foreground service reaches its time limit. It only resets idle
     * and stops the service; stopForeground is not called here.
     */
    override fun onTimeout(startId: Int) {
        super.onTimeout(startId)
        idle = true
        stopSelf()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        SoraLog.debug("onUnbind $intent")
        return super.onUnbind(intent)
    }

    /**
     * Replaces the field as well as the shown notification. A later UPDATE or FINISH therefore
     * promotes with the success notification until updateProgress rebuilds it.
     */
    private fun showSuccessNotification() {
        notification = NotificationUtils2.buildNotification(
            this,
            if (DevicesUtils.isXiaomi()) R.drawable.icon_push_xiaomi else R.drawable.icon_push_logo,
            LanguageManager.formatArgs("launcher_enqueue_service_notification_success_title"),
            LanguageManager.formatArgs("launcher_enqueue_service_notification_success_content"),
            true
        )
        notificationManager.notify(NOTIFICATION_ID, notification!!)
    }

    /**
     * Always builds a new notification and stores it, so later startForeground calls use the
     * latest text. It posts the notification only when showNotification is true, which is the
     * default.
     */
    private fun updateProgress(
        enqueueProgressDisplay: String?,
        waitingTime: Pair<Boolean, String?>,
        rank: Long,
        totalCount: Long,
        inFallback: Boolean,
        showNotification: Boolean = true
    ) {
        SoraLog.debug(
            "updateProgress: enqueueProgressDisplay=$enqueueProgressDisplay," +
                    " waitingTime=$waitingTime, rank=$rank, totalCount=$totalCount"
        )
        notification = NotificationUtils2.buildNotification(
            this,
            if (DevicesUtils.isXiaomi()) R.drawable.icon_push_xiaomi else R.drawable.icon_push_logo,
            LanguageManager.formatArgs("launcher_enqueue_service_notification_title"),
            buildContentText(enqueueProgressDisplay, waitingTime, rank, totalCount, inFallback),
            false
        )
        if (showNotification) {
            notificationManager.notify(NOTIFICATION_ID, notification!!)
        }
    }

    /**
     * Picks the content text by matching the display type string; a null or unmatched value falls
     * to the else branch. Example with POSITION_TIME: (false, null) gives the rank text; (true,
     * "5") gives the over-time text with "5"; (false, "5") gives the waiting-time text, or the
     * default estimate if inFallback is true.
     */
    private fun buildContentText(
        enqueueProgressDisplay: String?,
        waitingTime: Pair<Boolean, String?>,
        rank: Long,
        totalCount: Long,
        inFallback: Boolean
    ): CharSequence {
        return when (enqueueProgressDisplay) {
            QueuedProgressDisplayType.LENGTH_TIME.value -> {
                // LENGTH_TIME and TIME follow the same rules: an empty or null time shows the
                // generic content, the over flag shows the over-time text, and otherwise the
                // waiting-time text is shown.
                if (waitingTime.second.isNullOrEmpty()) {
                    LanguageManager.formatArgs("launcher_enqueue_service_notification_content")
                } else {
                    if (waitingTime.first) {
                        LanguageManager.translate(
                            "enqueue_estimated_over_time_text",
                            waitingTime.second ?: ""
                        )
                    } else {
                        buildWaitingTimeText(waitingTime.second ?: "", inFallback)
                    }
                }
            }

            QueuedProgressDisplayType.TIME.value -> {
                if (waitingTime.second.isNullOrEmpty()) {
                    LanguageManager.formatArgs("launcher_enqueue_service_notification_content")
                } else {
                    if (waitingTime.first) {
                        LanguageManager.translate(
                            "enqueue_estimated_over_time_text",
                            waitingTime.second ?: ""
                        )
                    } else {
                        buildWaitingTimeText(waitingTime.second ?: "", inFallback)
                    }
                }
            }

            QueuedProgressDisplayType.POSITION_TIME.value -> {
                if (waitingTime.second.isNullOrEmpty()) {
                    // The translated rank string carries markup coloured with the brand colour as
                    // hex. toSpanned parses that markup, and the toString call that follows keeps
                    // only the plain text.
                    val brandColor = ContextCompat.getColor(this, R.color.text_brand_2)
                    HtmlText.toSpanned(
                        LanguageManager.translate(
                            "launcher_enqueue_service_notification_content_rank",
                            brandColor.colorToHex(),
                            rank,
                        )
                    ).toString()
                } else {
                    if (waitingTime.first) {
                        LanguageManager.translate(
                            "enqueue_estimated_over_time_text",
                            waitingTime.second ?: ""
                        )
                    } else {
                        buildWaitingTimeText(waitingTime.second ?: "", inFallback)
                    }
                }
            }

            QueuedProgressDisplayType.POSITION_LENGTH.value -> {
                val brandColor = ContextCompat.getColor(this, R.color.text_brand_2)
                // Unlike the other rank branches, this one returns the Spanned without calling
                // toString, so any styling is kept. It ignores waitingTime entirely.
                HtmlText.toSpanned(
                    LanguageManager.translate(
                        "launcher_enqueue_service_notification_content_rank",
                        brandColor.colorToHex(),
                        rank,
                    )
                )
            }

            QueuedProgressDisplayType.POSITION_LENGTH_TIME.value -> {
                if (waitingTime.second.isNullOrEmpty()) {
                    val brandColor = ContextCompat.getColor(this, R.color.text_brand_2)
                    HtmlText.toSpanned(
                        LanguageManager.translate(
                            "launcher_enqueue_service_notification_content_rank",
                            brandColor.colorToHex(),
                            rank,
                        )
                    ).toString()
                } else {
                    if (waitingTime.first) {
                        LanguageManager.translate(
                            "enqueue_estimated_over_time_text",
                            waitingTime.second ?: ""
                        )
                    } else {
                        buildWaitingTimeText(waitingTime.second ?: "", inFallback)
                    }
                }
            }

            else -> {
                // The fallback for a null or unknown display type always shows the rank text,
                // whatever waiting time was given.
                val brandColor = ContextCompat.getColor(this, R.color.text_brand_2)
                HtmlText.toSpanned(
                    LanguageManager.translate(
                        "launcher_enqueue_service_notification_content_rank",
                        brandColor.colorToHex(),
                        rank,
                    )
                ).toString()
            }
        }
    }

    /**
     * When inFallback is true, waitingTimeText is ignored and a default estimate string is shown
     * instead.
     */
    private fun buildWaitingTimeText(waitingTimeText: String, inFallback: Boolean): String {
        val content = if (inFallback) {
            LanguageManager.formatArgs("enqueue_content_estimated_time_default")
        } else {
            LanguageManager.translate(
                "launcher_enqueue_service_notification_content_waitingtime",
                waitingTimeText
            )
        }
        return content
    }

    /**
     * Holds the notification that is currently shown or ready to be shown. It is null before
     * onCreate and after STOP.
     */
    private var notification: Notification? = null

    /**
     * Deferred because the Service context is attached only after construction, so it cannot be
     * used while fields are first set up.
     */
    private val notificationManager: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(this)
    }
}
