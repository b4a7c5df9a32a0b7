/*
 * Builds a signed cloud-game dispatch request from saved resolution, gear, FPS, codec, network,
 * wallet and user state, then sends it through UgcApi using the schedulers that applySchedulers
 * sets up. The subscription is handed to bindDestroy with the activity as lifecycle owner.
 * DispatchCallback handles a FINISHED response that carries an sdk_msg: it copies node and
 * finish-result fields into WalletDataCenter, then calls success. Any other response calls
 * failure, and so does an error passed by ApiErrorHandler to ErrorHandler.
 */
package game.dispatch

import app.api.UgcApi
import app.combo.CloudDefaultConfig
import app.config3.SettingKeys
import app.error2.ApiErrorHandler
import app.input.UserSession
import app.input.WalletDataCenter
import app.net.ServiceLocator
import app.playcenter.SdkHolder
import app.util2.NetworkStateMonitor
import app.util2.getBoolean
import app.util2.isDebugPanelEnabled
import app.util2.isDebugPanelEnabled as isDispatchOverride
import com.landaRen.support.utils.Tools
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint
import com.landaren.gamecloud.playcenter.bean.PaasGameDispatchRequestBody
import com.landaren.gamecloud.playcenter.bean.PaasGameDispatchResp
import lifecycle.bindDestroy

/**
 * 游戏调度相关请求逻辑
 */
object DispatchGame {
    
    /**
     * 请求游戏调度
     * 
     * @param context Activity实例，用于生命周期绑定和获取参数
     * @param success 成功回调，参数为sdk_msg
     * @param failure 错误回调
     */
    fun requestDispatch(
        context: android.content.Context,
        productId: Int,
        success: (sdk_msg: String) -> Unit,
        failure: () -> Unit
    ) {
        // The cast throws ClassCastException for any context that is not an AppCompatActivity. The
        // same object is later used as the LifecycleOwner.
        val activity = context as androidx.appcompat.app.AppCompatActivity
        // 从CloudDefaultConfig获取解析度索引
        val parsingIndex: IntArray = CloudDefaultConfig.getActivityResolution(activity)
        
        // 从CloudDefaultConfig获取selectedMlBean
        val selectedMlBean = CloudDefaultConfig.getSelectedMlBean()
        
        // 计算bandwidth: selectedMlBean?.top * 1024
        val top = selectedMlBean?.top ?: 5000
        // With no selected bean, top falls back to 5000, so bandwidth is 5000 * 1024 = 5,120,000.
        val bandwidth = top * 1024
        val vchannelId = "hk4e_global"
        
        // 编解码器类型
        val codecType = SdkHolder.getService()?.mediaCodecType ?: 0

        
        val gameConf = "2"
        
        // The selected gear index replaces the saved FPS only when the override check passes and a
        // gear has been chosen. A selectedGearIndex of -1 falls back to getSavedFps.
        val fpsValue = if (isDispatchOverride() && CloudDefaultConfig.selectedGearIndex != -1) {
            CloudDefaultConfig.selectedGearIndex
        } else {
            CloudDefaultConfig.getSavedFps(activity)
        }
        
        // 获取设备id
        val deviceId = CloudDefaultConfig.deviceId
        
        // 获取直链信息
        var debugdirectlyLinkIp: String? = null
        // Both stay null unless the debug panel and the direct-link preference are on, so the
        // dispatch hint below is built only in that case.
        var debugdirectlyLinkServerId: String? = null
        
        // 检查调试配置
        if (isDebugPanelEnabled(context) && SPUtils.getPreferences().getBoolean("debug_enable_dispatch_directly_link")) {
            // Once the feature is enabled, a missing preference yields an empty string rather than
            // null, so the hint is still sent.
            debugdirectlyLinkIp = SPUtils.getPreferences().getString("debug_dispatch_directly_link_ip", "")!!
            debugdirectlyLinkServerId = SPUtils.getPreferences().getString("debug_dispatch_directly_region_id", "")!!
        }

        // For example, gear 3 and fpsLimit 60 give "3x60".
        val gtListSelected = "${CloudDefaultConfig.gear}x${CloudDefaultConfig.fpsLimit}"
        
        // Raw types 1, 4 and 6 map to 1, 2 and 3, and every other value becomes 4. getNetworkType
        // may be called up to three times here.
        val networkType = when {
            NetworkStateMonitor.getNetworkType(activity) == 1 -> 1
            NetworkStateMonitor.getNetworkType(activity) == 4 -> 2
            NetworkStateMonitor.getNetworkType(activity) == 6 -> 3
            else -> 4
        }
        
        val aspectRatioNew = CloudDefaultConfig.buildDispatchParams(activity, parsingIndex[0], parsingIndex[1])
        val goodId = WalletDataCenter.getProductId()
        // Adding the current time in milliseconds gives each request its own id in the form
        // userId_millis.
        val user_id = UserSession.getUserId() + "_" + System.currentTimeMillis()

        // 调用调度请求接口
        val requestBody = PaasGameDispatchRequestBody(
            bandwidth,
            vchannelId,
            codecType,
            gameConf,
            fpsValue,
            deviceId,
            if (debugdirectlyLinkIp != null && debugdirectlyLinkServerId != null) {
                PaasDispatchHint(debugdirectlyLinkIp, debugdirectlyLinkServerId)
            } else {
                null
            },
            gtListSelected,
            networkType,
            aspectRatioNew,
            "",
            goodId,
            productId,
            user_id
        )
        // The signature is computed over getSignMap, so it must come after the body is fully
        // built. A null result from signNew is stored as an empty sign.
        val sign = Tools.signNew(requestBody.getSignMap(), SettingKeys.appKey) ?: ""
        requestBody.sign = sign
        applySchedulers(ServiceLocator.create(UgcApi::class.java).paasGameDispatch(requestBody
        )).subscribe(
            DispatchCallback(failure, success),
            ApiErrorHandler(false, false, ErrorHandler(failure))
        ).bindDestroy(activity as androidx.lifecycle.LifecycleOwner)
    }
    
    /**
     * 调度回调类
     */
    private class DispatchCallback(
        private val failure: () -> Unit,
        private val success: (sdk_msg: String) -> Unit
    ) : (BaseBean<PaasGameDispatchResp>) -> Unit {

        /**
         * Any result_code other than FINISHED, or a FINISHED response with no finish_result or no
         * sdk_msg, leads to failure.
         */
        override fun invoke(dispatchResp: BaseBean<PaasGameDispatchResp>) {
            // 处理调度结果
            if (dispatchResp.data.result_code == "FINISHED") {
                // 调度成功，获取sdk_msg
                val finishResult = dispatchResp.data.finish_result
                if (finishResult != null && finishResult.sdk_msg != null) {
                    val sdkMsg = finishResult.sdk_msg!!
                    
                    // 存储调度成功后获取的数据到WalletDataCenter
                    val dataCenter = WalletDataCenter
                    // Missing fields are stored as 0, 1, "", "-" and "". They are written before
                    // success so code run by the callback can read them.
                    dataCenter.startTime = dispatchResp.data.nodeInfo?.netValue ?: 0L
                    dataCenter.failCount = dispatchResp.data.nodeInfo?.queueState ?: 1
                    dataCenter.language = dispatchResp.data.finish_result?.cloud_provider ?: ""
                    dataCenter.separator = dispatchResp.data.finish_result?.region_id ?: "-"
                    dataCenter.orderId = dispatchResp.data.finish_result?.queue_type ?: ""
                    
                    success(sdkMsg)
                } else {
                    failure()
                }
            } else {
                failure()
            }
        }
    }
    
    /**
     * 错误处理类
     */
    private class ErrorHandler(
        private val failure: () -> Unit
    ) : Function3<Int, String, Throwable, Unit> {
        /**
         * The error code, message and throwable are ignored, so every error that reaches this
         * handler becomes a plain failure().
         */
        override fun invoke(errorCode: Int, msg: String, throwable: Throwable) {
            failure()
        }
    }
}
