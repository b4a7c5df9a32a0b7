package deviceinfo

import android.os.Build
import com.landaren.platform.sdk.branomex.DeviceInfoCollector
import osparams.OsIdStore

/** The device properties of the oversea fingerprint SDK: the common ones and the Play services ids. */
object OsInfoHolder : DeviceInfoCollector() {

    override fun registerProviders() {
        super.registerProviders()
        providers["adid"] = { OsIdStore.getAdId() }
        providers["appSetId"] = { OsIdStore.getAppSetId() }
    }

    /** The system and its version, for example "Android 14". */
    fun getOsInfo(): String = "Android ${Build.VERSION.RELEASE}"

    /** The system build's display id. */
    fun getOsDetail(): String = Build.DISPLAY ?: ""
}
