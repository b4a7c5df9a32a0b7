/*
 * Builds and posts Android notifications through one shared channel, keeping the last manager,
 * notification and id in singleton state. showNotification and buildNotification both go through
 * createBuilder, which makes the channel once on Android 8.0 and later, then applyBaseConfig for
 * icon, text, lights and vibration, then applyContentIntent with a PendingIntent that
 * createContentIntent derives from a deep link or web address. showNotification picks a random id
 * when given 0, posts the notification, and can remember the id so that cancelAll later cancels
 * every remembered one.
 */
package app.util2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.log.SoraLog
import java.net.URISyntaxException
import java.util.Random

object NotificationUtils2 {

    const val CHANNEL_ID = "_channel_acme_push_"
    const val CHANNEL_NAME = "Cloud Game Push Channel"

    /**
     * Created once and reused, so only the importance passed on the first Android 8.0+ call
     * reaches the channel; later importance arguments are not used.
     */
    private var channel: NotificationChannel? = null
    var notification: Notification? = null
        private set
    var manager: NotificationManager? = null
        private set
    /**
     * Id from the latest showNotification call, 0 until one is made.
     */
    var notificationId: Int? = 0
        private set

    /**
     * Holds only ids posted with saveNotificationId set; cancelAll empties it.
     */
    private var notificationIds = arrayListOf<Int>()

    /**
     * 取消所有已保存id的通知栏
     * @param context 上下文
     */
    fun cancelAll(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationIds.forEach { id ->
            notificationManager.cancel(id)
        }
        // Emptied after cancelling so the same ids are not cancelled again by a later call.
        notificationIds.clear()
    }

    /**
     * 创建一个Builder
     * @param context 上下文
     * @param manager 通知管理者NotificationManager
     * @param defaultImportance 通道的重要等级
     * @return Builder
     */
    private fun createBuilder(
        context: Context,
        manager: NotificationManager,
        defaultImportance: Int
    ): NotificationCompat.Builder {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 安卓 8.0及以上需要设置通道
            if (channel == null) {
                channel = android.app.NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    defaultImportance
                )
                manager.createNotificationChannel(channel!!)
            }
            NotificationCompat.Builder(context, CHANNEL_ID)
        } else {
            // 安卓8.0以下不需要单独设置通道
            NotificationCompat.Builder(context)
        }
    }

    /**
     * 构造Notification
     * @param icon icon
     * @param title title
     * @param content content
     * @return Notification
     * */
    fun buildNotification(
        context: Context,
        icon: Int,
        title: String,
        content: CharSequence,
        vibrate: Boolean
    ): Notification {

        // 通知栏管理
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created at high importance only if no earlier call created it; the
        // notification is built but not posted, leaving the id and timing to the caller.
        val builder = createBuilder(context, notificationManager, NotificationManager.IMPORTANCE_HIGH)
        // 通知栏只提醒一次
        builder.setOnlyAlertOnce(true)
        // 设置基本的样式
        applyBaseConfig(
            builder = builder,
            icon = icon,
            largeIcon = null,
            title = title,
            content = content,
            remoteViews = null,
            vibrate = vibrate
        )
        // 设置深度链接
        applyContentIntent(builder, createContentIntent(context, "cloudysglobal://enqueue"))
        return builder.build()
    }

    /**
     * 生成一段随机的通知栏id
     * @return id
     */
    fun randomNotificationId(): Int {
        val random = Random()
        // Returns a value from 0 to 499999; two calls can return the same id, and the later notify
        // then replaces the earlier notification.
        return random.nextInt(500000)
    }

    /**
     * 创建通知栏的官方深度连接支持(就是配置点击通知栏跳转到某Activity)
     * @param context 上下文
     * @param action action
     * @return PendingIntent
     */
    private fun createContentIntent(context: Context, action: String): PendingIntent? {
        // An empty action yields no PendingIntent, so the notification gets no tap action.
        if (TextUtils.isEmpty(action)) {
            return null
        }

        SoraLog.debug("use action set action --> $action")

        var isUri = true

        val intent = if (action.startsWith("cloudysglobal")) {
            try {
                Intent.parseUri(action, Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                isUri = false
                e.printStackTrace()
                Intent()
            }
        } else if (action.startsWith("http") || action.startsWith("https")) {
            try {
                Intent.parseUri("cloudysglobal://webview?link=$action", Intent.URI_INTENT_SCHEME)
            } catch (e: URISyntaxException) {
                isUri = false
                e.printStackTrace()
                Intent()
            }
        } else {
            isUri = false
            Intent()
        }

        // When parsing failed or the prefix matched neither case, the raw action string becomes
        // the intent's data URI.
        if (!isUri) {
            intent.data = Uri.parse(action)
        }

        // Overrides whatever action parseUri produced, so every branch ends as a view intent.
        intent.action = Intent.ACTION_VIEW
        // A random request code from 0 to 4999 keeps pending intents of different notifications
        // apart; if two match, FLAG_CANCEL_CURRENT cancels the earlier one, and FLAG_IMMUTABLE
        // stops the receiver from changing the intent.
        return PendingIntent.getActivity(
            context,
            Random().nextInt(5000),
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 设置基本的样式
     * @param builder builder
     * @param icon icon
     * @param largeIcon largeIcon
     * @param title title
     * @param content content
     * @param remoteViews remoteViews
     */
    private fun applyBaseConfig(
        builder: NotificationCompat.Builder,
        icon: Int,
        largeIcon: Bitmap?,
        title: String?,
        content: CharSequence?,
        remoteViews: RemoteViews? = null,
        vibrate: Boolean = true
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 安卓8.0要设置通道ID
            builder.setChannelId(CHANNEL_ID)
        }

        // setWhen stamps the current time, setAutoCancel removes the notification when tapped, and
        // toInt turns the ARGB literal, which is larger than Int.MAX_VALUE, into the signed Int
        // that setLights takes.
        builder
            .setSmallIcon(icon)
            .setLargeIcon(largeIcon)
            .setContentTitle(title)
            .setContentText(content)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setLights(0xFF00FF00.toInt(), 100, 100)
        if (vibrate) {
            // The first value is the delay before vibrating, then on and off durations alternate,
            // all in milliseconds.
            builder.setVibrate(longArrayOf(500, 500, 500, 500, 500))
        }
        if (remoteViews != null) {
            // A custom view, when given, replaces the standard collapsed layout built from title
            // and text.
            builder.setCustomContentView(remoteViews)
        }
    }

    /**
     * 应用图标和信息
     * @param builder builder
     * @param largeIcon icon
     * @param info info
     */
    private fun applyIconAndInfo(builder: NotificationCompat.Builder, largeIcon: Bitmap?, info: String?) {
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon)
        }
        if (!TextUtils.isEmpty(info)) {
            builder.setContentInfo(info)
        }
    }

    /**
     * 设置内容点击事件
     * @param builder builder
     * @param intent intent
     */
    private fun applyContentIntent(builder: NotificationCompat.Builder, intent: PendingIntent?) {
        // A null intent leaves the notification without a tap action.
        if (intent != null) {
            builder.setContentIntent(intent)
        }
    }

    /**
     * 显示一个简单的通知栏
     * @param context 上下文
     * @param icon icon
     * @param largeIcon largeIcon
     * @param title title
     * @param content content
     * @param page 跳转的深度连接
     * @param importance 通道等级,安卓8.0需要
     * @param remoteViews 自定义View
     * @param vibrate 通知栏震动
     * @param notificationId 通知栏id
     */
    fun showNotification(
        context: Context,
        icon: Int,
        largeIcon: Bitmap?,
        title: String,
        content: String,
        page: String,
        importance: Int = NotificationManager.IMPORTANCE_HIGH,
        remoteViews: RemoteViews? = null,
        vibrate: Boolean = true,
        notificationId: Int = 0,
        saveNotificationId: Boolean = false
    ): Int {
        // 获取通知栏管理者
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        this.manager = notificationManager
        // 获取Builder
        val builder = createBuilder(context, notificationManager, importance)
        // 判断是否需要创建一个新的notificationId,避免通知栏通知的覆盖
        val currentId = if (notificationId == 0) {
            // An id of 0 means pick a random one, so separate calls do not overwrite each other's
            // notifications.
            randomNotificationId()
        } else {
            notificationId
        }
        // 设置基本的样式
        applyBaseConfig(
            builder = builder,
            icon = icon,
            largeIcon = largeIcon,
            title = title,
            content = content,
            remoteViews = remoteViews,
            vibrate = vibrate
        )
        // 设置深度链接
        applyContentIntent(builder, createContentIntent(context, page))
        // 显示
        this.notification = builder.build()
        // Posting under an id that is already shown replaces that notification.
        notificationManager.notify(currentId, builder.build())
        this.notificationId = currentId

        if (saveNotificationId) {
            notificationIds.add(currentId)
        }
        // The returned id lets the caller update or cancel this notification.
        return currentId
    }
}
