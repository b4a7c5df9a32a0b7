/*
 * Reads device attributes, each through its own system service or setting, and returns null on any
 * failure or missing manager, with most failures logged. The methods are independent and share no
 * state, except that getImei asks PermissionUtil first. getGyroscopeReading is the one blocking
 * call. It registers a private listener and waits on a lock condition until the first reading
 * arrives or five seconds pass, then unregisters it.
 */
package device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.annotation.WorkerThread

import com.landaren.aerial.core.utils.LogUtil

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

object DeviceInfoUtil {
    /**
     * 获取AndroidId，不需要权限
     */
    fun getAndroidId(context: Context): String? {
        return try {
            // A throw of any kind is logged and turns into null, so callers cannot tell a failure
            // from an absent value.
            Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            LogUtil.e("getAndroidId failed for exception: ${e.message}")
            null
        }
    }

    /**
     * 读取系统音量，不需要权限
     */
    fun getAudioVolume(context: Context): Int? {
        return try {
            val audioMgr = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            // The volume is read from the system stream, not media or ring; null if the audio
            // service is not an AudioManager.
            audioMgr?.getStreamVolume(AudioManager.STREAM_SYSTEM)
        } catch (e: Exception) {
            LogUtil.e("getAudioVolume failed for exception: ${e.message}")
            null
        }
    }

    /**
     * 获取电池电量，返回电量百分比/100
     */
    fun getBatteryLevel(context: Context): String? {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        // A capacity of 87 gives 87f / 100.0 = "0.87", and a full battery gives "1.0". This call
        // has no try, so an exception from the property read reaches the caller.
        return batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.let {
            (it.toFloat() / 100.0).toString()
        }
    }

    /**
     * 获取IMEI，Android 9及以下直接返回null
     * 需要READ_PHONE_STATE和READ_PRIVILEGED_PHONE_STATE权限
     */
    @SuppressLint("MissingPermission")
    fun getImei(context: Context): String? {
        // Any SDK level up to and including P returns null before permissions are checked.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            LogUtil.e("getImei failed for version check: ${Build.VERSION.SDK_INT}")
            return null
        }
        // Both permissions must be granted; if either one is missing, no telephony call is made.
        if (!PermissionUtil.checkPermissions(
                context,
                listOf(
                    Manifest.permission.READ_PHONE_STATE,
                    "android.permission.READ_PRIVILEGED_PHONE_STATE"
                )
            )
        ) {
            LogUtil.e("getImei failed for permission check failed")
            return null
        }
        return try {
            val telephonyMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            telephonyMgr?.imei
        } catch (e: SecurityException) {
            LogUtil.e("getImei failed for SecurityException: ${e.message}")
            null
        } catch (e: Exception) {
            LogUtil.e("getImei failed for exception: ${e.message}")
            null
        }
    }

    /**
     * 返回运营商
     */
    fun getCarrierName(context: Context): String? {
        // Only the listed SIM operator codes map to a name; a null manager, a null code or any
        // other code gives null.
        val telephonyMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return when (telephonyMgr?.simOperator) {
            "46000", "46002", "46004", "46007" -> "中国移动"
            "46001", "46006", "46009" -> "中国联通"
            "46003", "46005", "46011" -> "中国电信"
            else -> null
        }
    }

    /**
     * 获取屏幕分辨率宽*高
     */
    fun getScreenResolution(context: Context): String? {
        return try {
            val outMetrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            val display = wm?.defaultDisplay ?: return null
            // Real metrics include areas taken by system decorations, so a screen reports for
            // example "1080*2400", width first.
            display.getRealMetrics(outMetrics)
            "${outMetrics.widthPixels}*${outMetrics.heightPixels}"
        } catch (e: Exception) {
            LogUtil.e("Error get resolution: ${e.message}")
            null
        }
    }

    /**
     * 获取屏幕亮度
     */
    fun getScreenBrightness(context: Context): Int? {
        return try {
            // getInt with no default throws when the setting is absent, which the catch turns into
            // null.
            Settings.System.getInt(
                context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        } catch (e: Exception) {
            LogUtil.e("getScreenBrightness failed for exception: ${e.message}")
            null
        }
    }

    /**
     * 获取是否平板
     */
    fun isTablet(context: Context): Boolean {
        val layout = context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK
        // Only the size bits of screenLayout are kept, so LARGE and XLARGE both count as tablet
        // and SMALL or NORMAL do not.
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * 获取[Sensor.TYPE_GYROSCOPE]传感器读数，三轴以x连接，最多等待5秒
     */
    @WorkerThread
    fun getGyroscopeReading(context: Context): String? {
        // Holds the result shared with the listener; it stays null if no event arrives, the sensor
        // is missing or registration fails.
        val ref = Ref.ObjectRef<String>()
        try {
            val sensorMgr = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            val gyroscope = sensorMgr?.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ?: return null
            val reentrantLock = ReentrantLock()
            val condition = reentrantLock.newCondition()
            val gyroscopeListener = GyroscopeListener(ref, reentrantLock, condition)
            try {
                // The lock is held while registering, so a listener signal cannot run until await
                // releases the lock, and an early reading is not lost.
                reentrantLock.withLock {
                    val registered = sensorMgr.registerListener(
                        gyroscopeListener,
                        gyroscope,
                        SensorManager.SENSOR_DELAY_NORMAL
                    )
                    if (registered) {
                        // Blocks the caller up to 5 seconds, which is why the method is marked for
                        // worker threads; after a timeout the result may still be null.
                        condition.await(5, TimeUnit.SECONDS)
                    }
                }
            } finally {
                // Unregistering runs even when await is interrupted, so the listener never
                // outlives this call.
                sensorMgr.unregisterListener(gyroscopeListener, gyroscope)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ref.element
    }

    /**
     * Writes each reading into the shared ref and wakes the waiting caller; it keeps overwriting
     * the ref until unregistered.
     */
    private class GyroscopeListener(
        private val result: Ref.ObjectRef<String>,
        private val lock: ReentrantLock,
        private val condition: Condition
    ) : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if (event == null) {
                return
            }
            // A reading of 0.1, -0.2 and 0.0 on the three axes becomes "0.1x-0.2x0.0".
            result.element = "${event.values[0]}x${event.values[1]}x${event.values[2]}"
            // signal needs the lock held, so this waits until the caller is inside await or has
            // left withLock.
            lock.withLock {
                condition.signal()
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }
}
