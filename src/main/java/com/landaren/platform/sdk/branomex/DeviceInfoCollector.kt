/*
 * Gathers a chosen set of device, build, storage, sensor and app properties into a map keyed by
 * property name. Each property has a provider function from Context to a value, and these are kept
 * in the shared providers map. Most providers are stateless singleton objects that delegate to
 * DeviceUtils2. collectProperties first fills that map through registerProviders, then runs only
 * the providers whose keys the caller asks for. A few providers are lambdas because they call the
 * collector's private helpers, which format byte counts as whole megabytes or block for up to five
 * seconds waiting for a sensor reading.
 */
package com.landaren.platform.sdk.branomex

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import app.device2.DeviceUtils2
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Abstract but with no abstract members, so it is used through a subclass. A subclass can override
 * registerProviders to change or add entries, and collectProperties calls that override.
 */
abstract class DeviceInfoCollector {

    /**
     * Maps property keys to provider functions, whose results come back as String, Int or Long
     * typed as Any. It is refilled on every collectProperties call, so an entry put here directly
     * under a key that registerProviders also writes is replaced before collection.
     */
    val providers = HashMap<String, (Context) -> Any>()

    /**
     * Each provider object below is a singleton implementing the function type with no state of
     * its own, so the same instance is reused across every registration and call. Providers that
     * read only build or runtime values ignore their Context argument.
     */
    private object AndroidIdProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getAndroidId(context, true)
        }
    }

    private object SerialNumberProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getSerial()
        }
    }

    private object BoardProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getBoard()
        }
    }

    private object BrandProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getBrand()
        }
    }

    private object HardwareProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getHardware()
        }
    }

    private object CpuTypeProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getCpuAbi()
        }
    }

    private object DeviceTypeProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getDevice()
        }
    }

    private object DisplayProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getDisplayId()
        }
    }

    private object HostnameProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getHost()
        }
    }

    private object ManufacturerProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getManufacturer()
        }
    }

    private object ProductNameProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getProduct()
        }
    }

    private object ModelProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getModel()
        }
    }

    private object DeviceInfoProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            // Reads Build.FINGERPRINT directly instead of going through DeviceUtils2.
            return Build.FINGERPRINT
        }
    }

    private object SdkVersionProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            // The SDK level is turned into a String, so this key yields text rather than an Int.
            return DeviceUtils2.getSdkVersion().toString()
        }
    }

    private object OsVersionProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getOsVersion()
        }
    }

    private object DevIdProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getCodename()
        }
    }

    private object BuildTagsProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getBuildTags()
        }
    }

    private object BuildTypeProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getBuildType()
        }
    }

    private object BuildUserProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getBuildUser()
        }
    }

    private object BuildTimeProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getBuildTime()
        }
    }

    private object ScreenSizeProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            // Fills a fresh DisplayMetrics from the default display of the WindowManager obtained
            // through the given Context.
            val metrics = DisplayMetrics().also {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                    it
                )
            }
            // Width comes first, then height, in pixels: 1080 and 2340 give "1080x2340".
            return "${metrics.widthPixels}x${metrics.heightPixels}"
        }
    }

    private object NetworkTypeProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getNetworkType(context)
        }
    }

    private object VendorProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getCarrierName(context)
        }
    }

    /**
     * The Int-typed providers from here on return DeviceUtils2's numbers unchanged, so their
     * meaning is defined there.
     */
    private object RootStatusProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.isRooted(context)
        }
    }

    private object DebugStatusProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.isAdbEnabled(context)
        }
    }

    private object ProxyStatusProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.isProxyEnabled()
        }
    }

    private object EmulatorStatusProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.isEmulator(context)
        }
    }

    private object TabletProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.isTablet(context)
        }
    }

    private object SimStateProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.getSimState(context)
        }
    }

    private object UiModeProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getUiModeType(context)
        }
    }

    /**
     * Storage sizes are returned raw as Long, unlike the keys that pass through formatMemoryMb.
     */
    private object SdCapacityProvider : (Context) -> Long {
        override fun invoke(context: Context): Long {
            return DeviceUtils2.externalTotalSpace
        }
    }

    private object SdRemainProvider : (Context) -> Long {
        override fun invoke(context: Context): Long {
            return DeviceUtils2.externalFreeSpace
        }
    }

    private object KeyboardProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.hasMenuKey(context)
        }
    }

    private object MockLocationProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.isMockLocationEnabled(context)
        }
    }

    private object RingModeProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.getRingerMode(context)
        }
    }

    private object AirModeProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.isAirplaneModeOn(context)
        }
    }

    private object BatteryStatusProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.getBatteryLevel(context)
        }
    }

    private object ChargeStatusProvider : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return DeviceUtils2.getChargeState(context)
        }
    }

    private object AppInstallTimeProvider : (Context) -> Long {
        override fun invoke(context: Context): Long {
            return DeviceUtils2.getFirstInstallTime(context)
        }
    }

    private object AppUpdateTimeProvider : (Context) -> Long {
        override fun invoke(context: Context): Long {
            return DeviceUtils2.getLastUpdateTime(context)
        }
    }

    private object DeviceNameProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return DeviceUtils2.getDeviceName(context)
        }
    }

    private object PackageNameProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            return context.packageName
        }
    }

    private object PackageVersionProvider : (Context) -> String {
        override fun invoke(context: Context): String {
            // Reports BranoMexClient.branoMex (the SDK version), not the version from the package manager.
            return BranoMexClient.branoMex
        }
    }

    /**
     * Every key is written by HashMap assignment, so calling this again overwrites the same
     * entries instead of adding duplicates, while the lambda entries are new instances each time.
     * Keys are case-sensitive and must match what callers pass to collectProperties, including
     * ui_mode with its underscore.
     */
    @SuppressLint("HardwareIds")
    open fun registerProviders() {
        providers["androidId"] = AndroidIdProvider
        providers["serialNumber"] = SerialNumberProvider
        providers["board"] = BoardProvider
        providers["brand"] = BrandProvider
        providers["hardware"] = HardwareProvider
        providers["cpuType"] = CpuTypeProvider
        providers["deviceType"] = DeviceTypeProvider
        providers["display"] = DisplayProvider
        providers["hostname"] = HostnameProvider
        providers["manufacturer"] = ManufacturerProvider
        providers["productName"] = ProductNameProvider
        providers["model"] = ModelProvider
        providers["deviceInfo"] = DeviceInfoProvider
        providers["sdkVersion"] = SdkVersionProvider
        providers["osVersion"] = OsVersionProvider
        providers["devId"] = DevIdProvider
        providers["buildTags"] = BuildTagsProvider
        providers["buildType"] = BuildTypeProvider
        providers["buildUser"] = BuildUserProvider
        providers["buildTime"] = BuildTimeProvider
        providers["screenSize"] = ScreenSizeProvider
        providers["networkType"] = NetworkTypeProvider
        providers["vendor"] = VendorProvider
        // romCapacity and appMemory both report Runtime.maxMemory in MB, while romRemain reports
        // the heap still available up to that limit.
        providers["romCapacity"] = { formatMemoryMb(Runtime.getRuntime().maxMemory()) }
        providers["romRemain"] = { formatMemoryMb(readAvailableHeap()) }
        // ramCapacity and ramRemain pass DeviceUtils2's data-space values through the same MB
        // formatting.
        providers["ramCapacity"] =
            { formatMemoryMb(DeviceUtils2.dataTotalSpace) }
        providers["ramRemain"] =
            { formatMemoryMb(DeviceUtils2.dataFreeSpace) }
        providers["appMemory"] = { formatMemoryMb(Runtime.getRuntime().maxMemory()) }
        // Each sensor key can block the collecting thread for up to five seconds while it waits
        // for a reading.
        providers["accelerometer"] = { readSensor(it, Sensor.TYPE_ACCELEROMETER) }
        providers["magnetometer"] = { readSensor(it, Sensor.TYPE_MAGNETIC_FIELD) }
        providers["gyroscope"] = { readSensor(it, Sensor.TYPE_GYROSCOPE) }
        providers["isRoot"] = RootStatusProvider
        providers["debugStatus"] = DebugStatusProvider
        providers["proxyStatus"] = ProxyStatusProvider
        providers["emulatorStatus"] = EmulatorStatusProvider
        providers["isTablet"] = TabletProvider
        providers["simState"] = SimStateProvider
        providers["ui_mode"] = UiModeProvider
        providers["sdCapacity"] = SdCapacityProvider
        providers["sdRemain"] = SdRemainProvider
        providers["hasKeyboard"] = KeyboardProvider
        providers["isMockLocation"] = MockLocationProvider
        providers["ringMode"] = RingModeProvider
        providers["isAirMode"] = AirModeProvider
        providers["batteryStatus"] = BatteryStatusProvider
        providers["chargeStatus"] = ChargeStatusProvider
        providers["appInstallTimeDiff"] = AppInstallTimeProvider
        providers["appUpdateTimeDiff"] = AppUpdateTimeProvider
        providers["deviceName"] = DeviceNameProvider
        providers["packageName"] = PackageNameProvider
        providers["packageVersion"] = PackageVersionProvider
    }

    /**
     * Runs the providers in the order of propertiesList. Unknown keys are skipped without error,
     * and a key listed twice runs its provider twice and keeps the last value. An empty list gives
     * an empty map. Among the providers defined here, only the sensor ones catch exceptions; any
     * other exception propagates out of this method.
     */
    fun collectProperties(context: Context, propertiesList: ArrayList<String>): HashMap<String, Any> {
        // Registering first ensures the map is populated even if no caller did it. It also resets
        // every registered key to its default provider.
        registerProviders()
        val collectedData = HashMap<String, Any>()
        propertiesList.forEach { property ->
            providers[property]?.let { provider ->
                collectedData[property] = provider(context)
            }
        }
        return collectedData
    }

    /**
     * Converts to whole megabytes by integer division: 268435456 bytes gives "256", and 1048575
     * bytes rounds down to "0". Zero or negative input yields "unknown".
     */
    private fun formatMemoryMb(memory: Long): String {
        return if (memory <= 0) {
            "unknown"
        } else {
            (memory / (1024 * 1024)).toString()
        }
    }

    private fun readAvailableHeap(): Long {
        val rt = Runtime.getRuntime()
        // Used heap is totalMemory minus freeMemory, and subtracting that from maxMemory gives
        // what can still be allocated. With max 256 MB, total 64 MB and free 16 MB, used is 48 MB
        // and the result is 208 MB.
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory())
    }

    // Waits up to five seconds for the first reading of the given sensor type.
    private fun readSensor(context: Context, typeId: Int): String {
        // Stays empty when the sensor is missing, registration fails, no event arrives in time or
        // an exception occurs, so the caller gets "" in all those cases.
        var sensorData = ""
        try {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val sensor = sensorManager.getDefaultSensor(typeId)
            if (sensor == null) {
                LoggerHolder.getLogger()?.log("get_sensor_$typeId", "failed", "sensor null")
                return sensorData
            }
            // The lock and condition hand the first reading from the listener to the waiting
            // caller.
            val lock = ReentrantLock()
            val condition = lock.newCondition()

            val listener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent?) {
                    if (event == null) {
                        return
                    }
                    // Only the first three event values are kept, joined by x, for example
                    // "0.12x9.81x-0.05". Later events keep overwriting this until the listener is
                    // unregistered.
                    sensorData =
                        "${event.values[0]}x${event.values[1]}x${event.values[2]}"
                    // Signalling needs the lock, and the caller holds it from registration until
                    // await releases it, so the signal cannot fire before the caller is waiting.
                    lock.withLock {
                        condition.signal()
                    }
                }

                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
            }

            try {
                lock.withLock {
                    // Registering inside the lock prevents a lost wakeup, because an early event
                    // blocks at withLock in the listener until await has begun. If registration
                    // returns false, no wait happens and the result stays empty.
                    if (sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                        // The boolean from await is ignored, so after a timeout the method returns
                        // whatever sensorData holds, normally still the empty string.
                        condition.await(5, TimeUnit.SECONDS)
                    }
                }
            } finally {
                // The listener is unregistered after the reading, timeout or error, so the sensor
                // stops sending events.
                sensorManager.unregisterListener(listener, sensor)
            }
        } catch (e: Exception) {
            // Logs under the same get_sensor_ tag with the type id, using an empty message when
            // the exception has none.
            LoggerHolder.getLogger()?.log("get_sensor_$typeId", "failed", e.message ?: "")
            e.printStackTrace()
        }
        return sensorData
    }
}
