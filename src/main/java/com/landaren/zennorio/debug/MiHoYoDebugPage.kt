/*
 * Builds a debug panel whose switches, text fields and buttons read and write runtime debug
 * settings kept in CloudDefaultConfig, in SPUtils preferences, in the cloud SDK service and in the
 * snapshot poller. The init block inflates the SdkHolder binding, fills the info text, restores
 * each control from its store and only then attaches its listener, so restoring a value does not
 * call its handler. Switch listeners hand off to private companion functions, which take the page
 * when they need its fields. Buttons open overlay dialogs, start OkHttp requests whose callbacks
 * run off the main thread, or pass named action objects. The page's own fields are only the
 * binding and feedbackUrl; all other state lives in shared config objects and preferences.
 */
package com.landaren.zennorio.debug

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import app.debug.pages.BasePage
import app.input.KibanaManager
import app.input.UserSession
import app.web.RuntimeConfigManager
import app.combo.CloudDefaultConfig
import app.log.SoraLog
import resource.R
import service.ServiceLocator

import app.util2.PreferenceStore
import app.util2.createTextInputDialog
import app.util2.createTwoFieldInputDialog
import util.defaultWolfLogOpen
import app.util2.mainHandler
import app.util2.isEmptyText
import zennorio.web.ZennoRioComboWebManager

import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getChannelName
import com.landaren.zennorio.commonlib.utils.parseIntOrDefault
import com.landaren.zennorio.commonlib.utils.parseLongOrZero
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.interfaces.snapshot.ISnapshotPollerService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder

import tracker.ActivityTracker

import databinding.SdkHolder

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.util.putString2
import app.util.putBoolean2
import app.util.getBoolean

class MiHoYoDebugPage(context: Context) : BasePage(context) {
    /**
     * Set from CloudConfig.getFeedbackUrl() at the end of init, then replaced by whatever the
     * feedback dialog returns. It lasts only as long as this page instance.
     */
    private var feedbackUrl: String
    /**
     * Assigned first in init. Every listener, and each companion handler that takes the page,
     * reaches its controls through it.
     */
    private lateinit var binding:SdkHolder
    /**
     * No layout id is supplied; init inflates the binding itself and adds its root as a child
     * view.
     */
    override fun getLayoutResId() = INVALID_RES_ID

    companion object {

        /**
         * Writes the same key_switch_preview key as onPreviewSwitchChanged, then passes the value
         * to setTouchBlocked if MainActivity is the current activity. With any other activity on
         * top, only the stored flag changes.
         */
        private fun onPreviewActivityChanged(button:CompoundButton,isChecked:Boolean) {
            SPUtils.getPreferences().putBoolean2("key_switch_preview", isChecked)
            val mainActivity = ActivityTracker.currentActivity() as? MainActivity
            mainActivity?.setTouchBlocked(isChecked)
        }

        private fun onPreviewSwitchChanged(button:CompoundButton,isChecked:Boolean) {
            SPUtils.getPreferences().putBoolean2("key_switch_preview", isChecked)
        }

        private fun onKeepAliveChanged(button:CompoundButton,isChecked:Boolean) {
            // The value is sent inverted: checking the switch calls debugKeepAlive(false). Nothing
            // happens when the service is absent or is not a BaseSdkHolder.
            val sdk = ServiceLocator.cloudSdkService as? BaseSdkHolder
            sdk?.debugKeepAlive(!isChecked)
        }

        private fun onRichTapChanged(button:CompoundButton,isChecked:Boolean) {
            RichTapManager.isEnabled = isChecked
        }

        private fun onGamepadChanged(button:CompoundButton,isChecked:Boolean) {
            // On every toggle, in either direction, the stored first-clicked-gamepad flag is reset
            // to false along with the config flag.
            CloudDefaultConfig.isRichTapEnabled = isChecked
            PreferenceStore.putBoolean(getApplication(), "mihoyo_app_already_first_clicked_gamepad", false)
        }

        private fun onBitrateChanged(button:CompoundButton,isChecked:Boolean) {
            CloudDefaultConfig.isBitrateChanged = isChecked
        }

        private fun onForwardErrorCorrectionChanged(button:CompoundButton,isChecked:Boolean) {
            val sdk = ServiceLocator.cloudSdkService
            // The SDK call is skipped when no service is registered, but isDynamicFpsEnabled is
            // set either way, and init restores this switch from that field.
            sdk?.switchForwardErrorCorrection(isChecked)
            CloudDefaultConfig.isDynamicFpsEnabled = isChecked
        }

        private fun onDataRetransmitChanged(button:CompoundButton,isChecked:Boolean) {
            val sdk = ServiceLocator.cloudSdkService
            // As with forward error correction, the config field isMlEnabled is written even
            // without a service, and init restores the retransmission switch from it.
            sdk?.switchDataRetransmission(isChecked)
            CloudDefaultConfig.isMlEnabled = isChecked
        }

        private fun onSensorChanged(button:CompoundButton,isChecked:Boolean) {
            val sdk = ServiceLocator.cloudSdkService
            // isBadNetwork is written even when openSensor is skipped, and init reads that field
            // back into the sensor switch.
            sdk?.openSensor(isChecked)
            CloudDefaultConfig.isBadNetwork = isChecked
        }

        private fun onNetDisconnectChanged(button:CompoundButton,isChecked:Boolean) {
            CloudDefaultConfig.isNetDisconnected = isChecked
        }

        private fun onSnapshotChanged(provider: ISnapshotPollerService?, context: Context, button:CompoundButton,isChecked:Boolean) {
            // The flag is written before start or stop is called. With a null provider the toggle
            // changes nothing.
            provider?.debugSnapshotEnable = isChecked
            if (isChecked) {
                provider?.start(context)
            } else {
                provider?.stop()
            }
        }

        private fun onDebugRedBoxChanged(provider: ISnapshotPollerService?, button:CompoundButton,isChecked:Boolean) {
            provider?.debugDrawRedBox = isChecked
        }

        // SDK CmdLine开关切换
        private fun onSdkCmdLineChanged(button: CompoundButton, isChecked: Boolean) {
            CloudDefaultConfig.isSdkCmdLineEnabled = isChecked
        }

        // Wolf日志开关切换
        private fun onWolfLogChanged(button: CompoundButton, isChecked: Boolean) {
            SPUtils.getPreferences().putBoolean2("is_wolf_log_open_key", isChecked)
        }

        // 打印日志开关切换
        private fun onLogOpenChanged(button: CompoundButton, isChecked: Boolean) {
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).putBoolean2("is_log_open_key", isChecked)
        }

        // 直连开关切换，并保存IP地址
        private fun onDirectLinkChanged(page: MiHoYoDebugPage, button: CompoundButton, isChecked: Boolean) {
            // 存储开关状态
            SPUtils.getPreferences().putBoolean2("debug_enable_directly_link", isChecked)
            // 如果开启，则保存IP地址
            if (isChecked) {
                // Both IPs are saved only when the switch turns on. Edits made while it stays on
                // are not stored until it is toggled off and on again. Turning it off keeps the
                // last saved strings, and init loads them back into the fields.
                SPUtils.getPreferences().putString2("debug_directly_link_ip", page.binding.etDirectLinkIp.text.toString())
                SPUtils.getPreferences().putString2("debug_directly_link_user_ip", page.binding.etDirectLinkUserIp.text.toString())
            }
        }

        // 直连请求开关切换，并保存请求地址和区域ID
        private fun onDispatchDirectLinkChanged(page: MiHoYoDebugPage, button: CompoundButton, isChecked: Boolean) {
            // 存储开关状态
            SPUtils.getPreferences().putBoolean2("debug_enable_dispatch_directly_link", isChecked)
            // 如果开启，则保存IP地址
            if (isChecked) {
                // The URL and the region id are saved together from the current field text.
                // Turning the switch off writes only the flag.
                val linkUrl = page.binding.etDispatchDirectLinkIp.text.toString()

                SPUtils.getPreferences().putString2("debug_dispatch_directly_link_ip", linkUrl)
                SPUtils.getPreferences().putString2("debug_dispatch_directly_region_id", page.binding.etDispatchRegionId.text.toString())
            }
        }

        // Rtc SDK 配置切换，并保存url地址
        private fun onRtcConfigChanged(page: MiHoYoDebugPage, button: CompoundButton, isChecked: Boolean) {
            // 存储开关状态
            CloudDefaultConfig.isPendingDispatch = isChecked
            // 如果开启，则保存URL地址
            if (CloudDefaultConfig.isPendingDispatch) {
                // The URL is saved before the request starts, so it stays stored even if the fetch
                // fails. Turning the switch off only clears isPendingDispatch and leaves userIp as
                // it was last set.
                val linkUrl = page.binding.etRtcSdkConfig.text.toString()

                SPUtils.getPreferences().putString2("debug_rtc_sdk_config", linkUrl)
                // 请求该地址并应用返回的配置
                page.applyDirectLinkUrl(linkUrl)
            }
        }

        private fun fakeCrash(view: View) {
            // Thrown from inside a click listener, so the exception reaches the main thread.
            throw RuntimeException("Fake crash")
        }

        // 2 秒后在主线程上阻塞 20 秒
        private fun scheduleFakeHang(view: View) {
            val runnable = Runnable { fakeHang() }
            // The click handler returns at once. The sleep runs later on mainHandler's looper and
            // holds up all its messages for the full 20 seconds.
            mainHandler.postDelayed(runnable, 2000)
        }

        private fun fakeHang() {
            Thread.sleep(20000)
        }
    }

    init {
        // The hard cast makes init throw if no activity is tracked when the page is built. This
        // activity, not the page context, is used for the device id and channel lookups.
        val activity = ActivityTracker.currentActivity() as Context
        setTitle("业务调试页面")
        val inflater = LayoutInflater.from(context)
        // attachToParent is false, so the root can get its own FrameLayout params before addView.
        // Those params offset it from the top by ACTION_BAR_HEIGHT.
        binding = SdkHolder.inflate(inflater,this,false)
        val view = binding.root
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = ACTION_BAR_HEIGHT
        view.layoutParams = layoutParams
        addView(view)
        //region 设备和用户信息显示控件
        val deviceId = DevicesUtils.getDeviceId(activity)
        val userId = UserSession.getUserId()
        val comboToken = UserSession.getComboToken()
        val channelName = getChannelName(activity)
        // deviceId 哈希对 100 取模后加 1，结果为负时改为加 101
        val hashModeRest = DevicesUtils.getDeviceId(activity).hashCode() % 100
        binding.jpushText.text = "deviceid:" + deviceId + " \nuid:" + userId + " \ncombo_token:" + comboToken + " \n" +
                "当前渠道:" + channelName + "\nDeviceIdHashMod : " + (if (hashModeRest + 1 < 0) hashModeRest + 101 else hashModeRest + 1)
        // Tapping copies the whole info block, labels included.
        binding.jpushText.setClickListener {
            DevicesUtils.copyToClipboard(binding.jpushText.text.toString())
        }
        //endregion
        //region CloudSdk版本显示
        val cloudSdkVersion = "CloudSdk \n\tProvider : examplevendor\n\tbuildVersion : 6.0.0.4\n\tloadVersion : ${CloudDefaultConfig.wlEnvCode}"
        val platformSdkVersion = "exampleVendorSdk \n\tVersion: 2.57.0-20260920-103410"
        // appEnv.env indexes this list. An index outside 0..7 gives an empty name instead of
        // throwing: 2 shows APP_ENV_ONLINE, and 9 shows nothing after the label.
        val currentEnv = "CurrentEnv : " + (arrayOf(
            "APP_ENV_QA",
            "APP_ENV_PRE_ONLINE",
            "APP_ENV_ONLINE",
            "APP_ENV_UE",
            "APP_ENV_SANDBOX",
            "APP_ENV_PTS",
            "APP_ENV_EXAM",
            "APP_ENV_BETA"
        ).getOrNull(RuntimeConfigManager.getConfig().appEnv.env)?:"")
        binding.tvSdkInfo.text = "$cloudSdkVersion\n$platformSdkVersion\n$currentEnv"
        //endregion

        /**
        region 按钮列表
         */
        val btnText = arrayOf("test", "sandbox", "pts", "beta", "exam","pre","online")

        // 添加按钮到布局
        for (text in btnText) {
            // 创建按钮
            val btn = Button(context).apply {
                setText(text)
                setClickListener {
                    // Inside apply, this is the new Button; it is passed so the download callback
                    // gets the pressed button.
                    downloadConfig("11.3.0/hk4e_global/Android/runtimeConfig_$text",this)
                }
            }

            // 添加按钮到布局
            binding.envButtonContainer?.addView(btn)
        }

        //endregion
        binding.downloadCustomConfig?.setClickListener {
            // The typed text is used as the file name; downloadConfig adds the base path and the
            // .json suffix.
            downloadConfig(binding.etCustomConfigName.text.toString(),binding.downloadCustomConfig)
        }

        binding.etCustomCmdline.addTextChangedListener(SearchInputWatcher())

        binding.mFakePullGoodsFailed.setClickListener(FloodPullGoodsEvents)

        binding.mFakePayResultFailed.setClickListener(FloodPayResultEvents)

        binding.btnReportAlert?.setClickListener {
            // One click sends 20 reports. Both fields are parsed again on each pass, so all 20
            // carry the same code and repeat value.
            for (i in 0 until 20) {
                val alertCode = parseIntOrDefault(binding.etAlertCode.text.toString())
                val repeat = parseIntOrDefault(binding.etAlertRepeat.text.toString())
                KibanaManager.instance.reportAlertRecord(alertCode, "测试告警",repeat)
            }
        }

        binding.btnReportImmediately?.setClickListener(SetModuleImmediatelyAction)

        binding.mParamsWeLinkErrorCode.setClickListener { showErrorReportDialog() }

        binding.mParamsDebugShow.setClickListener {
            // The button's text doubles as its state. If it reads the close label,
            // onStatusChanged(false) is called and the label flips to open; otherwise the reverse.
            // Nothing happens unless MainActivity is on top.
            if(ActivityTracker.currentActivity() is MainActivity){
                if(binding.mParamsDebugShow.text == ActivityTracker.currentActivity()?.getString(R.string.wolf_debug_close_show)){
                    (ActivityTracker.currentActivity() as MainActivity)?.onStatusChanged(false)
                    binding.mParamsDebugShow.text = ActivityTracker.currentActivity()?.getString(R.string.wolf_debug_open_show)
                }else{
                    (ActivityTracker.currentActivity() as MainActivity)?.onStatusChanged(true)
                    binding.mParamsDebugShow.text = ActivityTracker.currentActivity()?.getString(R.string.wolf_debug_close_show)
                }

            }
        }

        // Each switch from here on gets its stored value before its listener is attached, so
        // restoring does not fire the handler or rewrite the store.
        binding.mSwSdkCmdLine.isChecked = CloudDefaultConfig.isSdkCmdLineEnabled
        binding.mSwSdkCmdLine.setOnCheckedChangeListener { button, isChecked ->
            onSdkCmdLineChanged(button, isChecked)
        }

        binding.btnDelayConfirm?.setClickListener {
            CloudDefaultConfig.lastRecordTime = parseLongOrZero(binding.etDelay.text.toString())
        }
        binding.mInGameTopNotice?.setClickListener(FirstMainActivityAction)
        binding.mInGameTopSingleNotice?.setClickListener(SecondMainActivityAction)
        binding.mShowCloudSdkVersion?.setClickListener {
            val sdk = ServiceLocator.cloudSdkService
            // When no cloud SDK service is registered, the string template shows null as the
            // version.
            showMessage("当前云SDK版本号为：${sdk?.sdkVer}", 3000)
        }
        binding.mEnvEnsure?.setClickListener(ExitAppAction)
        binding.mOpenBrowserBtn?.setClickListener {
            // The typed URL is opened only when an activity is tracked; otherwise the click does
            // nothing.
            ActivityTracker.currentActivity()?.let {
                ZennoRioComboWebManager.openUrl(it, binding.etBrowserUrl.text.toString())
            }
        }
        binding.mDeepLinkBtn?.setClickListener(EmptyDebugAction)
        binding.mFeedbackBtn?.setClickListener { showFeedbackDialog() }

        // Wolf日志开关
        binding.mSwWolfLog.isChecked = SPUtils.getPreferences().getBoolean("is_wolf_log_open_key", defaultWolfLogOpen())
        // defaultWolfLogOpen() supplies the value when the key has never been written.
        binding.mSwWolfLog.setOnCheckedChangeListener { button, isChecked ->
            onWolfLogChanged(button, isChecked)
        }

        // 打印日志开关
        binding.mSwLogOpen.isChecked = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getBoolean("is_log_open_key", false)
        // This flag lives in the SP_TABLE_COMMON table, not in the default preferences the other
        // switches use.
        binding.mSwLogOpen.setOnCheckedChangeListener { button, isChecked ->
            onLogOpenChanged(button, isChecked)
        }

        // 获取url地址和开关状态
        var linkUrl = SPUtils.getPreferences().getString("debug_directly_link_ip", "")
        binding.etDirectLinkIp.setText(linkUrl)
        var userUrl = SPUtils.getPreferences().getString("debug_directly_link_user_ip", "")
        binding.etDirectLinkUserIp.setText(userUrl)
        // 设置直连开关的监听器，并保存IP地址
        binding.mSwDirectLink.isChecked = SPUtils.getPreferences().getBoolean("debug_enable_directly_link")
        binding.mSwDirectLink.setOnCheckedChangeListener { button, isChecked ->
            onDirectLinkChanged(this, button, isChecked)
        }

        // linkUrl is reused for the dispatch address once the direct-link field has been filled.
        linkUrl = SPUtils.getPreferences().getString("debug_dispatch_directly_link_ip","")
        binding.etDispatchDirectLinkIp.setText(linkUrl)
        val regionId = SPUtils.getPreferences().getString("debug_dispatch_directly_region_id","")
        binding.etDispatchRegionId.setText(regionId)
        binding.mSwDispatchDirectLink.isChecked = SPUtils.getPreferences().getBoolean("debug_enable_dispatch_directly_link")
        binding.mSwDispatchDirectLink.setOnCheckedChangeListener { button, isChecked ->
            onDispatchDirectLinkChanged(this, button, isChecked)
        }

        // 获取rtc地址
        val rtcUrl = SPUtils.getPreferences().getString("debug_rtc_sdk_config","")
        // Only the field is restored here. The RTC switch keeps its layout default, and turning it
        // on saves this text and starts the fetch.
        binding.etRtcSdkConfig.setText(rtcUrl)
        // 设置rtc开关的监听器
        binding.mSwRtcSdkConfig.setOnCheckedChangeListener { button, isChecked ->
            onRtcConfigChanged(this, button, isChecked)
        }

        // Reflects CloudDefaultConfig.isNetDisconnected, which the handler writes directly.
        binding.mSwNetDisconnect.isChecked = CloudDefaultConfig.isNetDisconnected
        binding.mSwNetDisconnect.setOnCheckedChangeListener { button, isChecked ->
            onNetDisconnectChanged(button, isChecked)
        }

        binding.mParamsWeLink.setClickListener(ShowNetworkConfigDialog)

        // Not restored from any store, so the switch starts at its layout default each time the
        // page is built.
        binding.mSwKeepAlive.setOnCheckedChangeListener { button, isChecked ->
            onKeepAliveChanged(button, isChecked)
        }

        // 模拟崩溃
        binding.mFakeCrash.setOnClickListener {
            fakeCrash(it)
        }
        // 模拟主线程卡死
        binding.mFakeHang.setOnClickListener {
            scheduleFakeHang(it)
        }

        binding.mUpdateDialog1.setClickListener(ShowUpgradeDialog)
        binding.mUpdateDialog2.setClickListener(ShowOutdatedVersionDialog)
        binding.mUpdateBtn.setClickListener(ShowDebugLogViewer(context))
        binding.mMsgDiaBtn1?.setClickListener(ShowAgreementDialog)
        binding.mMsgDiaBtn2?.setClickListener(ShowPrivacyPolicyDialog)

        // 传感器开关
        binding.mSwOpenSensor.setClickListener(NoOpDebugAction)
        // Mirrors CloudDefaultConfig.isBadNetwork, which onSensorChanged sets together with the
        // openSensor call.
        binding.mSwOpenSensor.isChecked = CloudDefaultConfig.isBadNetwork
        binding.mSwOpenSensor.setOnCheckedChangeListener { button, isChecked ->
            onSensorChanged(button, isChecked)
        }

        // 数据重传开关
        binding.mSwDataRetransmission.isChecked = CloudDefaultConfig.isMlEnabled
        binding.mSwDataRetransmission.setOnCheckedChangeListener { button, isChecked ->
            onDataRetransmitChanged(button, isChecked)
        }

        // 前向纠错开关
        binding.mSwForwardErrorCorrection.isChecked = CloudDefaultConfig.isDynamicFpsEnabled
        binding.mSwForwardErrorCorrection.setOnCheckedChangeListener { button, isChecked ->
            onForwardErrorCorrectionChanged(button, isChecked)
        }

        binding.mSwBitrate.isChecked = CloudDefaultConfig.isBitrateChanged
        binding.mSwBitrate.setOnCheckedChangeListener { button, isChecked ->
            onBitrateChanged(button, isChecked)
        }

        // Both preview switches read key_switch_preview, with defaults false and true. They can
        // show different states only until the key is first written. After that, toggling one
        // changes what the other shows the next time the page is built.
        binding.mSwPreview.isChecked = SPUtils.getPreferences().getBoolean("key_switch_preview", false)
        binding.mSwPreview.setOnCheckedChangeListener { button, isChecked ->
            onPreviewSwitchChanged(button, isChecked)
        }

        binding.mSwTouchBlock.isChecked = SPUtils.getPreferences().getBoolean("key_switch_preview", true)
        binding.mSwTouchBlock.setOnCheckedChangeListener { button, isChecked ->
            onPreviewActivityChanged(button, isChecked)
        }

        binding.mFetchHomeBg.setClickListener(ShowSizeInputDialog)

        // The field keeps its layout text when serverPort is empty. The watcher is attached after
        // the prefill, so setText does not write back.
        if(CloudDefaultConfig.serverPort.isNotEmpty()){
            binding.etKeepAliveDuration.setText(CloudDefaultConfig.serverPort)
        }
        binding.etKeepAliveDuration.addTextChangedListener(FirstInputWatcher())
        // Same pattern for serverHost: prefill only when it is non-empty, then attach the watcher.
        if(CloudDefaultConfig.serverHost.isNotEmpty()){
            binding.etGameKeepAliveDuration.setText(CloudDefaultConfig.serverHost)
        }
        binding.etGameKeepAliveDuration.addTextChangedListener(SecondInputWatcher())

        binding.btnCustomGameData.setClickListener { showCustomGameDialog() }
        binding.btnAbTest.setClickListener(ShowDebugPanel)
        binding.btnMultilanguage.setClickListener(ShowOverlayPermission)
        binding.mSwGamepad.isChecked = CloudDefaultConfig.isRichTapEnabled
        binding.mSwGamepad.setOnCheckedChangeListener { button, isChecked ->
            onGamepadChanged(button, isChecked)
        }
        binding.btnPayCreateOrder?.setClickListener(PayDebugCreateOrderAction)
        binding.mSwRichTap.isChecked = RichTapManager.isEnabled
        binding.mSwRichTap.setOnCheckedChangeListener { button, isChecked ->
            onRichTapChanged(button, isChecked)
        }

        val provider = ServiceLocator.snapshotPollerService
        // With no snapshot poller this switch shows off, and the red-box switch below shows on.
        binding.mSwSnapshot.isChecked  = provider?.debugSnapshotEnable ?: false
        binding.mSwSnapshot.setOnCheckedChangeListener { button, isChecked ->
            onSnapshotChanged(provider, context, button, isChecked)
        }

        binding.mSwDrawRedBox.isChecked = provider?.debugDrawRedBox ?: true
        binding.mSwDrawRedBox.setOnCheckedChangeListener { button, isChecked ->
            onDebugRedBoxChanged(provider, button, isChecked)
        }

        // feedbackUrl is a non-null var with no initializer, so init must assign it for the class
        // to compile.
        feedbackUrl = CloudConfig.getFeedbackUrl()
    }

    /**
     * Before sending, clears userIp and turns the field grey, so green can only mean that a fetch
     * succeeded after the last reset. The request is asynchronous. On a 2xx reply the body text
     * becomes userIp and the field turns green through mainHandler, because OkHttp calls back off
     * the main thread. A failure or a non-2xx reply leaves userIp empty and the text grey.
     */
    private fun applyDirectLinkUrl(linkUrl: String) {
        CloudDefaultConfig.userIp = ""
        binding.etRtcSdkConfig.setTextColor(Color.parseColor("#333333"))
        val url = if (linkUrl.startsWith("http")) linkUrl else "http://$linkUrl"
        val request = Request.Builder().url(url).build()
        // A new client is built for every call.
        val okHttpClient = OkHttpClient.Builder().build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    response.close()
                    return
                }
                // string() reads the whole body and closes it. An empty body still counts: userIp
                // becomes empty and the field still turns green.
                response.body()?.string()?.let {
                    CloudDefaultConfig.userIp = it
                    mainHandler.post {
                        binding.etRtcSdkConfig.setTextColor(Color.parseColor("#11aa11"))
                    }
                }
            }
        })
    }

    private inner class DownloadConfigCallback(private val btn: Button) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            val text = btn.text.toString()
            SoraLog.debug("downloadConfig: fileName = $text Download failed.")
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            if (!response.isSuccessful) {
                val text = btn.getText().toString()
                SoraLog.debug("downloadConfig: fileName = $text Download failed.")
            }
        }
    }

    /**
     * Requests <fileName>.json from a fixed object-storage path without blocking. The button and
     * the page are handed to the callback.
     */
    private fun downloadConfig(fileName: String, btn: Button) {
        SoraLog.debug("downloadConfig: fileName = $fileName")
        val build = Request.Builder()
            .url("https://object-storage.example:9000/cloud-game-android/configs/$fileName.json")
            .build()
        OkHttpClient.Builder().build().newCall(build).enqueue(com.landaren.zennorio.debug.DownloadConfigCallback(btn, this))
    }


    private class SearchInputWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    private class FirstInputWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // The trim drops every character up to and including a space from both ends, control
            // characters included. Every edit overwrites serverPort, even with an empty string.
            CloudDefaultConfig.serverPort = s.toString().trim { it <= ' ' }
        }
    }

    private class SecondInputWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Same trimming as the first watcher, but the value goes to serverHost on every edit.
            CloudDefaultConfig.serverHost = s.toString().trim { it <= ' ' }
        }
    }

    /**
     * 显示输入自定义游戏管道信息的对话框。
     */
    private fun showCustomGameDialog() {
        // !! throws if no activity is tracked. The dialog is built on that activity.
        val activity = ActivityTracker.currentActivity()!!
        val fillCfg = activity.createTextInputDialog(
            arrayOf("请输入自定义游戏管道信息"),
            DebugGameDataAction
        )
        // If the builder is null, nothing is shown. The window type lets the dialog appear as an
        // overlay: TYPE_SYSTEM_ALERT below Android O, TYPE_APPLICATION_OVERLAY from O on, where
        // the older type is not allowed for apps.
        fillCfg?.create()?.let { alertDialog ->
            alertDialog.window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            alertDialog.show()
        }
    }

    private fun showFeedbackDialog() {
        val activity = ActivityTracker.currentActivity()!!
        // Offers one field, prefilled with the current feedbackUrl, so the last value entered
        // reappears while this page lives.
        val fillCfg = activity.createTwoFieldInputDialog(
            arrayOf(arrayOf("请输入客诉链接", feedbackUrl)),
            callback = label@{ list ->
                try {
                    feedbackUrl = list[0]
                    // Input that isEmptyText accepts, or any exception while reading list[0] (for
                    // example an empty list), falls back to the configured default URL.
                    if (feedbackUrl.isEmptyText()) {
                        feedbackUrl = com.landaren.zennorio.commonlib.config.CloudConfig.getFeedbackUrl()
                    }
                } catch (ignore: Exception) {
                    feedbackUrl = com.landaren.zennorio.commonlib.config.CloudConfig.getFeedbackUrl()
                }
                // The new URL is kept even when the top activity is not an AppCompatActivity; only
                // opening it is skipped.
                val activity = ActivityTracker.currentActivity() as? AppCompatActivity ?: return@label
                SoraLog.debug("open feedback url -> $feedbackUrl")
                ZennoRioComboWebManager.openUrl(activity, feedbackUrl)
            })
        fillCfg?.create()?.let { alertDialog ->
            alertDialog.window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            alertDialog.show()
        }
    }

    private fun showErrorReportDialog() {
        val activity = ActivityTracker.currentActivity()!!
        // Four fields (code, msg, errorFunc and a delay in seconds prefilled with 0), whose values
        // go to LaunchMainActivityAction.
        val fillCfg = activity.createTwoFieldInputDialog(
            arrayOf(arrayOf("请输入code", ""), arrayOf("请输入msg", ""), arrayOf("请输入errorFunc", ""), arrayOf("请输入延迟(秒)","0")),
            LaunchMainActivityAction
        )
        // Shown with the same overlay window type rule as the other dialogs.
        fillCfg?.create()?.let { alertDialog ->
            alertDialog.window?.setType(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            alertDialog.show()
        }
    }
}
