/*
 * Keeps one device fingerprint string, cached in memory and saved through FingerprintStore, and
 * refreshes it from the network once a config is supplied. setConfig applies the environment and
 * starts fetchExtInfo, which, on success, reads or creates a persistent seed and calls
 * sendFingerprintRequest with the current fingerprint, the seed fields, the properties list and
 * the extra info. A non-empty reply replaces the stored fingerprint, and listeners are then told
 * on the main thread. Either call failing ends in ensureFingerprint, which stores an 11-digit
 * random value when the stored one is shorter. init must come before the callbacks run, or they
 * throw.
 */
package com.landaren.platform.sdk.branomex

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.platform.sdk.branomex.bean.ConfigInfo
import org.json.JSONObject

internal abstract class AbstractDeviceUniqueIdentifier : DeviceFingerprintSdk {
    abstract fun getEnvSettings(): SdkEnvConfig

    abstract fun getExtraInfo(): DeviceInfoCollector

    abstract fun getSdkVersion(): String

    /**
     * Every access locks on the list itself, so adds, removes and the snapshot in
     * dispatchFingerprintChange never overlap.
     */
    private val listeners = mutableListOf<DeviceFingerprintListener>()
    /**
     * An empty string means not loaded yet; storeFingerprint is the only place that updates both
     * this cache and the stored copy.
     */
    private var fingerprint = ""
    var context: Context? = null
        private set
    var config: DeviceConfig2? = null
        private set

    /**
     * Returns "" before init. Otherwise it tries the cache, then the stored value, and only then
     * generates a 10-digit number and saves it, so empty preferences end with a value such as
     * "4821937560" under "fp".
     */
    override fun getDeviceFingerprint(): String {
        val context = context ?: return ""
        if (fingerprint != "")
            return fingerprint
        val fp = FingerprintStore.loadFingerprint(context)
        if (fp != null && fp != "") {
            fingerprint = fp
        } else {
            storeFingerprint(context, FingerprintStore.generateFingerprint())
        }
        return fingerprint
    }

    override fun setLogger(logger: Logger?) {
        LoggerHolder.setLogger(logger)
    }

    override fun addListener(listener: DeviceFingerprintListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    override fun removeListener(listener: DeviceFingerprintListener?) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    override fun init(context: Context) {
        this.context = context
    }

    /**
     * The env goes to the settings and to NetEngine before fetchExtInfo starts its request.
     */
    override fun setConfig(config: DeviceConfig2) {
        this.config = config
        getEnvSettings().env = config.env
        NetEngine.initEnv(config.env)
        fetchExtInfo(config)
    }

    private fun fetchExtInfo(config: DeviceConfig2) {
        // A null sdkVersion is stored as an empty string.
        BranoMexClient.branoMex = config.sdkVersion ?: ""
        LoggerHolder.getLogger()?.log("get_ext_start", "", "")
        BranoMexClient.fetchExtList(
            getEnvSettings().getDeviceId(),
            config.platform,
            config.appName,
            object : NetEngine.LoggingCallback<ConfigInfo>() {
                override fun onSuccess(response: ConfigInfo) {
                    LoggerHolder.getLogger()?.log("get_ext_result", "success", response.propertiesList.toString())
                    // The callback needs a Context for the seed and the request, so it throws when
                    // init was never called.
                    val context = context ?: throw RuntimeException("please call DeviceUniqueIdentifier#init first.")
                    // The seed is the JSON made by buildSeed; optString yields "" for a missing
                    // key.
                    val seed = JSONObject(getSeed(context, response))
                    sendFingerprintRequest(
                        context,
                        config.deviceId,
                        config.sourceDeviceId,
                        seed.optString("seedId"),
                        seed.optString("seedTime"),
                        config.platform,
                        config.appName,
                        response.propertiesList,
                        getSdkVersion()
                    )

                }

                override fun onFailure(exception: Exception) {
                    super.onFailure(exception)
                    LoggerHolder.getLogger()?.log("get_ext_result", "failed", exception.message ?: "")
                    ensureFingerprint()
                }
            }
        )
    }


    private fun sendFingerprintRequest(
        context: Context,
        deviceId: String,
        sourceDeviceId: String?,
        seedId: String,
        seedTime: String,
        platform: String,
        appName: String,
        propertiesList: ArrayList<String>,
        sdkVersion: String
    ) {
        // getDeviceFingerprint runs here, so a fingerprint is loaded or generated before the
        // request is built and is sent along with it.
        BranoMexClient.fetchBranoMexInBackground(
            context,
            getEnvSettings().getDeviceId(),
            deviceId,
            sourceDeviceId,
            getDeviceFingerprint(),
            seedId,
            seedTime,
            platform,
            appName,
            propertiesList,
            getExtraInfo(),
            sdkVersion,
            object :NetEngine.LoggingCallback<String>(){
                override fun onSuccess(response: String) {
                    // An empty reply keeps the current fingerprint and notifies no one.
                    if (response!=""){
                        LoggerHolder.getLogger()?.log("get_fp_result","success",response)
                        storeFingerprint(context,response)
                        dispatchFingerprintChange(fingerprint)
                    }else{
                        LoggerHolder.getLogger()?.log("get_fp_result","failed","response fp empty")
                    }
                }
                override fun onFailure(exception: Exception) {
                    super.onFailure(exception)
                    LoggerHolder.getLogger()?.log("get_fp_result","failed",exception.message?:"")
                    ensureFingerprint()
                }
            }
        )
    }


    fun dispatchFingerprintChange(branoMex: String) {
        // Listeners run on the main thread over a copy taken under the lock, so a listener can add
        // or remove listeners during the callback.
        Handler(Looper.getMainLooper()).post {
            synchronized(listeners) { listeners.toList() }.forEach { it.onDeviceFingerprintChange(branoMex) }
        }
    }

    /**
     * if still not bind branoMex, generate an 11 digit random digit.
     */
    private fun ensureFingerprint() {
        val context = context ?: throw RuntimeException("please call DeviceUniqueIdentifier#init first.")
        val fp = FingerprintStore.loadFingerprint(context) ?: ""
        // A missing value counts as length 0. A 10-digit value from generateFingerprint, such as
        // "4821937560", is also shorter than 11 and is replaced; a value of 11 or more characters
        // is kept, and nothing is dispatched.
        if (fp.length < 11) {
            storeFingerprint(context, FingerprintStore.generateFallbackFingerprint())
            dispatchFingerprintChange(fingerprint)
        }
    }

    /**
     * The seed is made once and then reused from storage until the preferences are cleared, so
     * seedId and seedTime stay the same across requests.
     */
    private fun getSeed(context: Context, data: ConfigInfo): String {
        val localSeed = FingerprintStore.loadSeed(context)
        if (localSeed == null || localSeed == "") {
            val seed = FingerprintStore.buildSeed()
            FingerprintStore.saveSeed(context, seed)
            return seed
        } else {
            return localSeed
        }
    }

    /**
     * The memory cache is set first; the saved value follows through SharedPreferences apply.
     */
    private fun storeFingerprint(context: Context, fingerprint: String) {
        this.fingerprint = fingerprint
        FingerprintStore.saveFingerprint(context, fingerprint)
    }

}
