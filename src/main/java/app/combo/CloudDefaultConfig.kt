/*
 * Holds shared cloud-play state and builds the launch parameters for a streamed game session.
 * Mutable fields track dispatch progress, bitrate gears and device flags. Helper methods read
 * remote Box settings such as gamepad support, the fps list, the bad-fps ratio, the language map,
 * sensor levels and network state, and they fall back to fixed defaults when a value is missing or
 * cannot be parsed. The launch path turns screen size, language and an encoded device description
 * into either a space-separated command line or a JSON map. The two bitrate setup methods rebuild
 * mlBeanList, and getSelectedMlBean reads the current choice back from it.
 */
package app.combo

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import config.AppConfig
import app.context.ApplicationHolder
import app.input.UserSession
import app.log.SoraLog
import app.playcenter.SdkHolder
import app.util2.DeviceLock
import app.util2.GlSurfaceManager
import app.util2.JsonParser2
import app.util2.PreferenceStore
import app.util2.ScreenUtils2
import app.util2.StringEncoder
import app.util2.isDebugPanelEnabled
import app.util2.isEmptyText
import app.util2.putString
import app.util2.urlEncode
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotifyMessage
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.gamecloud.playcenter.bean.PaasDispatchRequestBody
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.gamecloud.playcenter.entity.FloatFpsRecyclerViewListBean
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaren.gamecloud.playcenter.entity.NetStateConfig
import com.landaren.gamecloud.playcenter.entity.SensorLevels
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * As a singleton object, every field is shared by all callers in the process. The two Box-backed
 * fields below are filled the first time the object is accessed.
 */
object CloudDefaultConfig {
    const val MODE_ONE = 1
    const val MODE_ZERO = 0
    const val CODEC_H264 = "H264"
    const val CODEC_H265 = "H265"
    const val TIMEOUT_MS = 5000
    const val ENABLE_AUTO_FPS = false
    const val DEFAULT_LANGUAGE = "zh-cn"
    const val DEFAULT_ENABLED = true
    /**
     * resetDispatchState clears isGameRunning together with the dispatch fields up to
     * isWlDispatchFlag. setWlDispatchInfo writes all of those fields except isGameRunning.
     */
    var isGameRunning = false
    var lastUpdateTime = 0L
    var transNo = ""
    var wlDispatchCode = 0
    var isWlDispatchFlag = false
    var serverHost = ""
    var serverPort = ""
    var wlEnvCode = ""
    var notificationList: List<Notification>? = null
    var paasDispatchBody: PaasDispatchRequestBody? = null
    var notifyMessageList: List<NotifyMessage>? = null
    var wlDispatchMsg = ""
    var lastRecordTime = 0L
    var isSdkCmdLineEnabled = false
    /**
     * When this is non-empty and the debug panel is enabled, it is returned unchanged as the
     * launch command line instead of building a new one.
     */
    var cachedCmdLine = ""
    val defaultConfigMap: HashMap<String, Any> = hashMapOf(
        "ip" to "",
        "port" to "",
        "cf" to "",
        "gamePath" to "",
        "wlEnv" to 1,
        "gameId" to "",
        "connectType" to 1
    )
    /**
     * Read from Box once when the object is first accessed, and re-read by refreshSensorLevels. It
     * can be null, because the parse result is stored as it is.
     */
    var sensorLevels: SensorLevels? = loadSensorLevels()
    /**
     * Never null, because loadNetStateConfig substitutes NetStateConfig.DEFAULT for a missing or
     * invalid setting.
     */
    var netStateConfig: NetStateConfig = loadNetStateConfig()
    /**
     * Within this object, only the zh-cn entry (2) is looked up, for the languageType token of the
     * SDK command line.
     */
    val languageCodeMap = hashMapOf<String, Int>(
        "en" to 1,
        "zh-cn" to 2,
        "zh-tw" to 3,
        "fr" to 4,
        "de" to 5,
        "es" to 6,
        "pt" to 7,
        "ru" to 8,
        "jp" to 9,
        "kr" to 10,
        "th" to 11,
        "vn" to 12,
        "id" to 13,
    )
    var codecType = CODEC_H265
    val minGear = 1
    var selectedGearIndex = -1
    var appVersion = ""
    var gameVersion = ""
    var deviceId = ""
    var gear = 0
    var fpsLimit = 0
    var isMlEnabled = true
    var isDynamicFpsEnabled = true
    var isBadNetwork = false
    var isBitrateChanged = false
    var bitrateConfig: BitrateConfig? = null
    /**
     * Gear rows are rebuilt in place by clearing and refilling the list. Anyone holding this list
     * reference therefore sees the new rows.
     */
    val mlBeanList = mutableListOf<FloatMlRecyclerViewBean>()
    var lastDispatchTime = 0L
    var isPendingDispatch = false
    var userIp = ""
    var isNetDisconnected = false
    var isRichTapEnabled = false

    /**
     * Returns true while no dispatch message is stored, or within 45 seconds of lastUpdateTime.
     * Example: with a message set and lastUpdateTime 30 s ago, the result is true; at 50 s it is
     * false. After resetDispatchState the message is empty, so this reports true.
     */
    fun isDispatchPending(): Boolean {
        val flag =
            TextUtils.isEmpty(wlDispatchMsg) || System.currentTimeMillis() - lastUpdateTime <= TimeUnit.SECONDS.toMillis(
                45
            )
        return flag
    }

    /**
     * Returns the row marked selected, or the first row when none is marked. It returns null only
     * when the list is empty.
     */
    fun getSelectedMlBean(): FloatMlRecyclerViewBean? {
        if (mlBeanList.isEmpty()) {
            return null
        }
        var bean = mlBeanList.firstOrNull { it.selected }
        if (bean == null) {
            bean = mlBeanList[0]
        }
        return bean
    }

    /**
     * Puts every dispatch field back to its initial value and also marks the game as not running.
     */
    fun resetDispatchState() {
        wlDispatchMsg = ""
        lastUpdateTime = 0L
        transNo = ""
        wlDispatchCode = 0
        isWlDispatchFlag = false
        isGameRunning = false
    }

    //是否启用手柄
    fun isGamepadEnabled(defaultVerify: Boolean = false): Boolean {
        // 手柄功能屏蔽开关
        val gamePadFunction =
            CloudConfig.isFunctionShieldEnabled(getApplication(), "cg.key_function_controller")
        SoraLog.debug("configEnableGamePad: gamePadFunction = $gamePadFunction")
        // The shield switch overrides all Box settings: when it is set, the gamepad is off for
        // every device.
        if (gamePadFunction) {
            return false
        }

        return try {
            // The setting is JSON with an android object that holds an optional all_device flag
            // and one object per device model. An empty or malformed value makes JSONObject throw,
            // and the catch turns that into false.
            val configEnableGamePadSettingStr = Box.getString("gamepad_support_device_model", "")
            val configEnableGamePadSettingObj =
                JSONObject(configEnableGamePadSettingStr).getJSONObject("android")
            // In default-verify mode the all_device flag is ignored, so only a per-model entry can
            // give a true answer.
            if (!defaultVerify) {
                val allDevice = configEnableGamePadSettingObj.optBoolean("all_device")
                SoraLog.debug("configEnableGamePad: all_device = $allDevice")
                if (allDevice) {
                    return true
                }
            }

            val deviceModel = DeviceLock.deviceModel()
            SoraLog.debug(
                "configEnableGamePad: gamepadSupportDeviceModel = $configEnableGamePadSettingObj, deviceModel = $deviceModel"
            )
            // Example: if the model's entry is
            // {"gamepad_enabled":true,"is_default_gamepad":false}, a plain check returns true and
            // a default check returns false. A model with no entry returns false.
            val jsonObj = configEnableGamePadSettingObj.optJSONObject(deviceModel)
            if (null != jsonObj) {
                if (defaultVerify) {
                    return jsonObj.optBoolean("is_default_gamepad")
                }
                return jsonObj.optBoolean("gamepad_enabled")
            }

            return false
        } catch (e: Exception) {
            SoraLog.debug("configEnableGamePad: parse box error")
            false
        }
    }

    /**
     * Passes the android_sensor_levels Box string through the parser. The result may be null,
     * which matches the nullable field it fills.
     */
    fun loadSensorLevels(): SensorLevels? {
        val sensorLevels = Box.getString("android_sensor_levels", "")
        return JsonParser2.fromJson(sensorLevels, SensorLevels::class.java)
    }

    fun getActivityResolution(activity: Activity): IntArray {
        val width: Int
        val height: Int
        val isInMultiWindowMode: Boolean
        // isInMultiWindowMode exists from API 24, and the short-circuit keeps older devices from
        // calling it. In multi-window mode, the window's own size is reported instead of the whole
        // screen's size.
        if (Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode) {
            isInMultiWindowMode = true
            width = DeviceLock.windowWidth(activity)
            height = DeviceLock.windowHeight(activity)
        } else {
            isInMultiWindowMode = false
            width = ScreenUtils2.screenWidth(activity)
            height = ScreenUtils2.screenHeight(activity)
        }
        SoraLog.debug("getActivityResolution : activity.isInMultiWindowMode = $isInMultiWindowMode, ${width}x${height}")
        // The result is ordered as [width, height], and getBestPipeline reads it in that order.
        return intArrayOf(width, height)
    }

    fun getMihoyoCmdLine(
        activity: Activity,
        isDebug: Boolean,
        screenWidth: Int = 0,
        screenHeight: Int = 0
    ): String {
        // The order of branches matters. A cached line beats the SDK test line, and the SDK test
        // line beats the normal builder. With the debug panel off, the normal builder always runs.
        // The SDK branch passes an empty value, so its first token is just "sdk=".
        return if (isDebugPanelEnabled(activity) && cachedCmdLine.isNotEmpty()) {
            cachedCmdLine
        } else if (isDebugPanelEnabled(activity) && isSdkCmdLineEnabled) {
            return buildSdkCmdLine(activity, "")
        } else {
            buildMihoyoCmdLine(activity, isDebug, screenWidth, screenHeight)
        }
    }

    fun getSavedFps(context: Context): Int {
        // A stored value of zero or less counts as no saved choice and yields the Box default
        // instead.
        val fps = PreferenceStore.getInt(context ?: ApplicationHolder.application, "mihoyo_app_last_select_fps")
        return if (fps > 0) {
            fps
        } else {
            getDefaultFps()
        }
    }

    // 根据 Box 配置中的 fps_list 获取默认 fps
    fun getDefaultFps(): Int {
        // Every failure path ends at 60: an empty setting, a null parse result, a null default
        // field, or any exception while parsing.
        try {
            val fpsListConfig = Box.getString("fps_list", "")
            if (fpsListConfig.isNotEmpty()) {
                val fpsList =
                    JsonParser2.fromJson(fpsListConfig, FloatFpsRecyclerViewListBean::class.java)
                return fpsList?.default ?: return 60
            }
        } catch (e: Exception) {
            SoraLog.debug("getDefaultFps exception: ${e.message}")
        }
        return 60
    }

    fun isBadFps(context: Context?, fps: Int): Boolean {
        var badFpsPercentage = Box.getDouble("bad_fps_percentage", 0.5)
        // The ratio must lie in (0, 1]. Anything else, including zero or a negative setting, falls
        // back to 0.5.
        if (badFpsPercentage <= 0 || badFpsPercentage > 1) {
            badFpsPercentage = 0.5
        }
        // The ratio is rounded half-up to one decimal place. Example: 0.66 becomes 6.6, rounds to
        // 7, and ends as 0.7.
        badFpsPercentage = BigDecimal(badFpsPercentage * 10).setScale(
            0,
            BigDecimal.ROUND_HALF_UP
        ).toDouble() / 10
        // The reference is the player's saved fps choice, not the Box default that getSavedFps
        // falls back to. It is 60 when nothing is saved.
        var maxFps = PreferenceStore.getInt(context ?: ApplicationHolder.application, "mihoyo_app_last_select_fps")
        if (maxFps <= 0) {
            maxFps = 60
        }
        val fpsThrottle = maxFps * badFpsPercentage
        SoraLog.info("BadNetwork isBadFps : badFpsPercentage = $badFpsPercentage, fps = $fps, fpsThrottle = ${fpsThrottle}")
        // Example: a saved 60 fps and a ratio of 0.7 give a threshold of 42. A measured 40 fps
        // counts as bad, and 42 does not.
        return fps < fpsThrottle
    }

    /**
     * Writes the same dispatch fields that resetDispatchState clears, leaving isGameRunning
     * untouched. lastUpdateTime drives the 45-second window in isDispatchPending, so it must use
     * the System.currentTimeMillis clock for that window to hold.
     */
    fun setWlDispatchInfo(
        wlDispatchMsg: String,
        lastUpdateTime: Long,
        transNo: String,
        wlDispatchCode: Int,
        isWlDispatchFlag: Boolean
    ) {
        this.wlDispatchMsg = wlDispatchMsg
        this.lastUpdateTime = lastUpdateTime
        this.transNo = transNo
        this.wlDispatchCode = wlDispatchCode
        this.isWlDispatchFlag = isWlDispatchFlag
    }

    fun buildSdkCmdLine(activity: Activity, sdkCmdLine: String): String {

        // The output is space-separated key=value tokens. Each free-text value is URL-encoded so
        // that embedded spaces cannot split a token.
        val sdkEncoded = sdkCmdLine.urlEncode()
        val systemVersion = DeviceLock.systemVersion().urlEncode()
        val deviceName = DeviceLock.deviceName(ApplicationHolder.application).urlEncode()


        // The language is always the zh-cn code 2, whatever the device locale is.
        val languageType = languageCodeMap.get("zh-cn")
        // Each part inside deviceInfo is encoded separately and joined with & using mixed : and =
        // separators. As a result the token as a whole contains no spaces.
        var deviceInfo = "operatingSystem:" + DeviceLock.systemVersion().urlEncode() +
                "&deviceModel:" + DeviceLock.deviceModel().urlEncode() +
                "&processorCount=" + DeviceLock.processorCount() +
                "&processorType=" + DeviceLock.processorType().urlEncode() +
                "&systemMemorySize:" + DeviceLock.systemMemorySize()

        // dpi, width and height are full-screen values. Unlike getActivityResolution, they ignore
        // multi-window mode.
        return (("sdk=" + sdkEncoded).toString() + " " + ("systemVersion=" + systemVersion).toString() + " " + ("deviceName=" + deviceName).toString() + " " + ("languageType=$languageType").toString()
                + " " + ("deviceInfo=" + deviceInfo).toString() + " " + "mobile=1" + " " + ("dpi=" + ScreenUtils2.screenDpi(activity)).toString() + " " + ("width=" + ScreenUtils2.screenWidth(activity)).toString() + " " + ("height=" + ScreenUtils2.screenHeight(
            activity
        ))
            .toString())
    }

    fun buildMihoyoCmdLine(
        activity: Activity,
        isDebug: Boolean,
        screenWidth: Int = 0,
        screenHeight: Int = 0
    ): String {

        // This is a debug override for the user_ip token. It is used only when isDebug is true and
        // the saved value is non-empty.
        val userIpDebugValue =
            SPUtils.getPreferences().getString("debug_directly_link_user_ip", "")

        // Every token ends in a space so the pieces can be concatenated directly. As written, the
        // literal prefix test holds, so without a debug override the first fixed user_ip value is
        // used.
        var userIp =
            if (isDebug && (null != userIpDebugValue && userIpDebugValue.isNotEmpty())) {
                "-user_ip $userIpDebugValue "
            } else if ("hk4e_global".startsWith("hk4e")) {
                "-user_ip 203.0.113.40 "
            } else {
                "-user_ip 203.0.113.41:7435 "
            }
        // A caller-supplied width or height wins when it is positive; zero or less falls back to
        // the screen size. resolveGameLanguage also rewrites the stored language preference as a
        // side effect.
        var cmdLine = userIp +
                "-user_screen_dpi " + ScreenUtils2.screenDpi(activity) + " " +
                (if (screenWidth > 0) "-user_screen_width $screenWidth " else "-user_screen_width ${ScreenUtils2.screenWidth(activity)} ") +
                (if (screenHeight > 0) "-user_screen_height $screenHeight " else "-user_screen_height ${ScreenUtils2.screenHeight(activity)} ") +
                "-user_system_language ${resolveGameLanguage(activity)} "

        // With the literal prefix test as written, the device info comes from buildDeviceInfo.
        val deviceInfo = if ("hk4e_global".startsWith("hk4e")) {
            buildDeviceInfo(activity)
        } else if ("hk4e_global".startsWith("hkrpg")) {
            buildSerialDeviceInfo()
        } else {
            buildDeviceInfoWithSafeArea(activity, screenWidth, screenHeight)
        }

        // Passing true reads the per-model is_default_gamepad flag and skips all_device. This
        // token therefore reflects a default-gamepad setting rather than general support.
        val isGamepadEnabled = isGamepadEnabled(true)
        if (isGamepadEnabled) {
            cmdLine += "-is_default_gamepad 1 "
        }

        // device_info is appended last, after the optional gamepad token, and carries the
        // StringEncoder output.
        cmdLine += "-device_info $deviceInfo "
        SoraLog.debug("getMihoyoCmdLine: cmdline = $cmdLine")
        return cmdLine
    }

    /**
     * Carries the same values as the command line, but as a JSON object with short keys: dpi, w,
     * h, lang, di for the encoded device info, and idg for the default-gamepad flag. idg is a
     * boolean rather than a "1" token, and there is no user_ip entry.
     */
    fun buildDispatchParams(
        activity: Activity,
        screenWidth: Int = 0,
        screenHeight: Int = 0
    ): String {
        val deviceInfo = if ("hk4e_global".startsWith("hk4e")) {
            buildDeviceInfo(activity)
        } else if ("hk4e_global".startsWith("hkrpg")) {
            buildSerialDeviceInfo()
        } else {
            buildDeviceInfoWithSafeArea(activity, screenWidth, screenHeight)
        }

        val params = mutableMapOf<String, Any>().apply {
            put("dpi", ScreenUtils2.screenDpi(activity))
            put("w", if (screenWidth > 0) screenWidth else ScreenUtils2.screenWidth(activity))
            put("h", if (screenHeight > 0) screenHeight else ScreenUtils2.screenHeight(activity))
            put("lang", resolveGameLanguage(activity))
            put("di", deviceInfo)
            put("idg", isGamepadEnabled(true))
        }

        return getGson().toJson(params)
    }

    /**
     * Refreshes the gear list from a new config while keeping the player's current choice. A null
     * config changes nothing, unlike initBitrateGears, which clears the list.
     */
    fun applyBitrateConfig(config: BitrateConfig?) {
        if (config == null) {
            return
        }
        bitrateConfig = config
        // The selected id must be captured before clear(), and -1 stands for no selection.
        // Example: if id 3 is selected and the new list has ids 1, 2 and 3, id 3 is selected
        // again. If the new list lacks 3, no row is marked, and getSelectedMlBean falls back to
        // the first row.
        val selected = mlBeanList.firstOrNull { it.selected }?.id ?: -1L
        mlBeanList.clear()
        config.bitrateList.forEach { item ->
            mlBeanList.add(FloatMlRecyclerViewBean().apply {
                name = item.name
                name_i18n = item.name_i18n ?: ""
                top = item.top
                bottom = item.bottom
                id = item.id
            })
        }
        if (mlBeanList.isEmpty()) {
            return
        }

        // 还原选中状态
        mlBeanList.firstOrNull { it.id == selected }?.selected = true
    }

    /**
     * Builds the gear list for first setup. bitrateConfig and the list are reset before the null
     * check, so a null config leaves an empty list and a null bitrateConfig.
     */
    fun initBitrateGears(config: BitrateConfig?) {
        bitrateConfig = config
        mlBeanList.clear()
        if (config == null) {
            return
        }

        // A defaultGear of -1 means no default is set, and index 0 is used instead.
        val defaultGearIndex = if (config.defaultGear != -1) {
            config.defaultGear
        } else {
            0
        }
        config.bitrateList.forEach { bitrateListBean ->
            mlBeanList.add(FloatMlRecyclerViewBean().apply {
                name = bitrateListBean.name
                name_i18n = bitrateListBean.name_i18n ?: ""
                top = bitrateListBean.top
                bottom = bitrateListBean.bottom
                id = bitrateListBean.id
            })
        }
        if (mlBeanList.isEmpty()) {
            return
        }
        // The saved id is the player's last pick, and -1 is treated as no pick.
        val lastId = PreferenceStore.getLong(ApplicationHolder.application, "mihoyo_app_last_select_ml_id")
        var selectedBean: FloatMlRecyclerViewBean? = null
        if (lastId != -1L) {
            selectedBean = mlBeanList.firstOrNull { it.id == lastId }
        }
        // The selection order is: a saved id that still exists, then the default index, then the
        // first row. Example: with defaultGear 5, three rows and no saved match, getOrNull(5)
        // returns null, so row 0 is selected.
        if (selectedBean != null) {
            selectedBean.selected = true
        } else {
            val defaultBean = mlBeanList.getOrNull(defaultGearIndex)
            if (defaultBean != null) {
                defaultBean.selected = true
            } else {
                mlBeanList[0].selected = true
            }
        }
    }

    fun getBestPipeline(activity: Activity): SdkHolderService.VideoPipelineResult {
        val resolution = getActivityResolution(activity)
        val width = resolution[0]
        val height = resolution[1]
        // Records the launch resolution as WxH in preferences before probing, using the
        // multi-window aware size.
        SPUtils.getPreferences().putString(
            "key_start_game_resolution",
            "${width}x${height}"
        )
        // Returns an empty result when no SDK service is available or when the probe yields null.
        val probePipeline = SdkHolder.getService()?.probePipeline(resolution)
        return probePipeline ?: SdkHolderService.VideoPipelineResult.empty()
    }


    // 语言
    fun resolveGameLanguage(context: Context): String {
        // A stored code takes priority, and the system locale is matched only when nothing is
        // stored.
        var prefValue =
            SPUtils.getPreferences().getString("key_game_language_code", "")
        SoraLog.debug("getLanguageCodeToGame : gameLanguageCode = $prefValue")
        // If reading the locale throws, the catch replaces even a stored value with the region
        // default.
        try {
            val systemCode = DevicesUtils.getLocaleTag(context)
            SoraLog.debug("getLanguageCode : systemLanguageCode = $systemCode")
            if (prefValue.isNullOrEmpty()) {
                prefValue = matchSystemLanguageCode(systemCode)
            }
        } catch (e: Exception) {
            prefValue = if (AppConfig.isOversea) {
                "en-us"
            } else {
                "zh-CN"
            }
        }
        if (prefValue.isNullOrEmpty()) {
            if (AppConfig.isOversea) {
                prefValue = "en-us"
            } else {
                prefValue = "zh-CN"
            }
        }
        // The value is normalized again before it is stored, but the unnormalized value is what
        // gets returned. Example: a fallback of en-us is returned as en-us while en-US is saved,
        // so the next call returns en-US.
        saveGameLanguage(prefValue)
        return prefValue
    }

    // 语言匹配
    fun matchSystemLanguageCode(systemCode: String?): String {
        // The result is never empty. Every failure path ends at the region default: en-us
        // overseas, zh-CN otherwise.
        var gameLanguageCode = ""
        var defaultCode = ""
        if (AppConfig.isOversea) {
            defaultCode = "en-us"
        } else {
            defaultCode = "zh-CN"
        }
        if (TextUtils.isEmpty(systemCode)) {
            return defaultCode
        }

        try {
            // This Box value maps locale tags to game language codes, and the built-in JSON is
            // passed as its default.
            val languageSystemCodeMapTye = Box.getString(
                "language_system_code",
                "{\"zh\":\"zh-CN\",\"zh-cn\":\"zh-CN\",\"zh-tw\":\"zh-TW\",\"zh-TW\":\"zh-TW\",\"en\":\"en-US\",\"ja\":\"ja-JP\",\"ko\":\"ko-KR\",\"es\":\"es-ES\",\"fr\":\"fr-FR\",\"id\":\"id-ID\",\"in\":\"id-ID\",\"pt\":\"pt-PT\",\"ru\":\"ru-RU\",\"th\":\"th-TH\",\"vi\":\"vi-VN\",\"de\":\"de-DE\",\"tr\":\"tr-TR\",\"it\":\"it-IT\"}"
            )
            val languageSystemCodeMap: Map<String, String>? =
                JsonParser2.parseMap(languageSystemCodeMapTye) as Map<String, String>?

            val boxLanguageCodeStr = Box.getString("language_system_code", "")
            SoraLog.debug("Box language_system_code = $boxLanguageCodeStr")
            SoraLog.debug("getMatchBoxLanguageStandardCode : languageSystemCodeMap = $languageSystemCodeMap")
            // If the map parses to null, gameLanguageCode stays empty and the later emptiness
            // check supplies the default.
            if (null != languageSystemCodeMap) {
                // The full tag is tried first, then the part before the first hyphen. Example:
                // fr-CA is not a key, so fr is used and gives fr-FR. pl has no hyphen and is not a
                // key, so the default is used.
                if (languageSystemCodeMap.containsKey(systemCode)) {
                    gameLanguageCode = languageSystemCodeMap.get(systemCode) ?: ""
                } else {
                    // systemCode is non-empty here because of the earlier isEmpty return, so the
                    // !! cannot fail.
                    val index = systemCode!!.indexOf("-")
                    if (index == -1) {
                        gameLanguageCode = defaultCode
                    } else {
                        val languageCode = systemCode.substring(0, index)
                        SoraLog.debug("getMatchBoxLanguageStandardCode : subLanguageCode = $languageCode")
                        gameLanguageCode = if (languageSystemCodeMap.containsKey(languageCode)) {
                            languageSystemCodeMap.get(languageCode) ?: ""
                        } else {
                            // 去除地区标识国家无法识别, 则固定为defaultCode
                            defaultCode
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 获取异常使用默认值
            gameLanguageCode = defaultCode
        }
        if (TextUtils.isEmpty(gameLanguageCode)) {
            // gameLanguageCode为空使用默认值
            gameLanguageCode = defaultCode
        }
        SoraLog.debug("getMatchBoxLanguageStandardCode : gameLanguageCode to system code = $gameLanguageCode")
        return gameLanguageCode
    }

    // 保存游戏语言
    fun saveGameLanguage(gameLanguageCode: String) {
        //设置语言之前先匹配
        val gameLanguageStringCode = matchSystemLanguageCode(gameLanguageCode)
        // Stores the normalized code, so the preference holds the mapped form even when the caller
        // passed a raw locale tag.
        SPUtils.getPreferences().putString(
            "key_game_language_code",
            gameLanguageStringCode
        )
    }

    fun buildDeviceInfo(activity: Activity): String {
        // Builds two-level JSON: a device name and system version at the top, plus a deviceInfo
        // string in the same &-joined form as the SDK line, here also carrying the GL renderer.
        // The whole JSON is passed through StringEncoder.
        val deviceInfo = JSONObject()
        deviceInfo.put(
            "deviceName",
            DeviceLock.deviceName(activity)
        )
        deviceInfo.put(
            "systemVersion",
            DeviceLock.systemVersion()
        )
        // The two %d slots take processorCount and systemMemorySize, which String.format requires
        // to be integer types.
        var deviceInfoX =
            "operatingSystem:%s&deviceModel:%s&processorCount=%d&processorType=%s&systemMemorySize:%d&graphicsDeviceName:%s".format(
                DeviceLock.systemVersion(),
                DeviceLock.deviceModel(),
                DeviceLock.processorCount(),
                DeviceLock.processorType(),
                DeviceLock.systemMemorySize(),
                GlSurfaceManager.glRenderer
            )
        deviceInfo.put("deviceInfo", deviceInfoX)
        val json = deviceInfo.toString()
        return StringEncoder.encode(json.toByteArray())
    }

    fun buildDeviceInfoWithSafeArea(
        activity: Activity,
        screenWidth: Int = 0,
        screenHeight: Int = 0
    ): String {
        // Builds flat JSON describing the OS, GPU, CPU, memory and haptic support, plus a safe
        // area, and encodes it with StringEncoder.
        val deviceInfo = JSONObject()
        deviceInfo.put("operationSystem", DeviceLock.systemVersion())
        deviceInfo.put("deviceName", DeviceLock.deviceName(activity))
        deviceInfo.put("deviceModel", Build.MODEL + "(" + Build.MANUFACTURER + ")")
        deviceInfo.put("graphicsDeviceName", GlSurfaceManager.glRenderer)
        deviceInfo.put("graphicsDeviceType", "")
        deviceInfo.put("graphicsDeviceVendor", GlSurfaceManager.glVendor)
        deviceInfo.put("graphicsDeviceVersion", GlSurfaceManager.glVersion)
        deviceInfo.put("graphicsMemorySize", -1)
        deviceInfo.put("processorCount", DeviceLock.processorCount())
        deviceInfo.put("processorFrequency", DeviceLock.processorFrequency())
        deviceInfo.put("processorType", DeviceLock.processorType())
        deviceInfo.put("systemMemorySize", DeviceLock.systemMemorySize())
        deviceInfo.put("isRichtapEffectSupported", RichTapManager.isSupported())
        deviceInfo.put("isVibratorEffectSupported", DevicesUtils.hasVibrator(activity))
        // 加入安全区域
        val safeArea = DeviceLock.safeArea(activity)
        // A caller-supplied size wins when it is positive, as in the command-line builder.
        val actualWidth = if (screenWidth > 0) screenWidth else ScreenUtils2.screenWidth(activity)
        val actualHeight = if (screenHeight > 0) screenHeight else ScreenUtils2.screenHeight(activity)
        // safeArea is written as left, bottom, usable width, usable height. Example: a 2400x1080
        // screen with left 80, right 0, top 0 and bottom 0 gives 80,0,2320,1080.
        deviceInfo.put(
            "safeArea",
            "${safeArea.left},${safeArea.bottom},${actualWidth - (safeArea.left + safeArea.right)},${actualHeight - (safeArea.top + safeArea.bottom)}"
        )
        SoraLog.debug("deviceInfoJson = $deviceInfo")
        return StringEncoder.encode(deviceInfo.toString().toByteArray())
    }

    fun buildSerialDeviceInfo(): String {
        // Builds hardware fields only, with no GPU or screen data. DeviceSoC repeats
        // processorType.
        val deviceInfo = JSONObject()
        deviceInfo.put("operationSystem", DeviceLock.systemVersion())
        deviceInfo.put("deviceModel", Build.MODEL + "(" + Build.MANUFACTURER + ")")
        deviceInfo.put("processorCount", DeviceLock.processorCount())
        deviceInfo.put("processorFrequency", DeviceLock.processorFrequency())
        deviceInfo.put("processorType", DeviceLock.processorType())
        deviceInfo.put("systemMemorySize", DeviceLock.systemMemorySize())
        deviceInfo.put("DeviceSoC", DeviceLock.processorType())
        // A fresh random UUID is created on every call, so serial_number differs between calls
        // even for the same user. This local variable shadows the deviceId field, which stays
        // unchanged.
        val deviceId = UUID.randomUUID()
        val uid = UserSession.getUserId()
        // The serial number is the UUID and the user id joined with an underscore.
        deviceInfo.put("serial_number", "" + deviceId + "_" + uid)
        return StringEncoder.encode(deviceInfo.toString().toByteArray())
    }

    /**
     * Re-reads Box. Otherwise the field keeps the value read when the object was first accessed.
     */
    fun refreshNetStateConfig() {
        netStateConfig = loadNetStateConfig()
    }

    /**
     * Re-reads Box the same way, and may leave the field null.
     */
    fun refreshSensorLevels() {
        sensorLevels = loadSensorLevels()
    }

    fun loadNetStateConfig(): NetStateConfig {
        val boxStr = Box.getString("net_state_config", "")
        val boxInfo = JsonParser2.fromJson(boxStr, NetStateConfig::class.java)
        // A parse result is accepted only if isValid() returns true. Otherwise the DEFAULT is
        // returned, so callers never receive null.
        if (null != boxInfo && boxInfo.isValid()) {
            return boxInfo
        }
        return NetStateConfig.DEFAULT
    }

}
