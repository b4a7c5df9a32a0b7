/*
 * Defines the contract a cloud game SDK wrapper must fulfil: setup, game start and exit, stream
 * tuning, input forwarding, error display and updates to the game plugin and the SDK itself. The
 * node list, SDK initialisation and plugin or SDK updates report back through callbacks, while the
 * pipeline probe, graphics mode and QoS setters return their result directly. Extending
 * LifecycleObserver lets an implementation be registered on a Lifecycle to follow activity or
 * process state. Only rfInterfereNotice and onPopNotificationEnd have default empty bodies, so
 * every other member must be implemented by each provider.
 */
package com.landaren.zennorio.interfaces.sdkholder

import android.app.Application
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel

import java.io.File

import app.patch.ExecutingCloudSdkPatchDialogConfig

import app.error.ErrorDialogCreator as ErrorCodeMapper
import sdk.GetNodeListCallback
import sdk.SdkInitCallback
import sdk.UpdatePluginCallback

/**
 * 云游戏SDK服务
 */
@Keep
interface SdkHolderService : LifecycleObserver {

    /**
     * 获取SdkVersion
     */
    val sdkVer: String

    /**
     * 获取节点列表，结果通过回调返回
     */
    fun getNodeList(params: String, getNodeListCallback: GetNodeListCallback)

    /**
     * 初始化Sdk
     */
    fun init(viewModel: ViewModel, transNo: String, enableSuperResolution: Boolean)

    /**
     * 启动游戏
     * @param surfaceView 父布局
     * @param gameData 游戏数据
     */
    fun startGame(surfaceView: FrameLayout, gameData: String)

    /**
     * rf干扰提醒
     */
    fun rfInterfereNotice() {
    }

    /**
     * 退出游戏接口
     * @param reason 退出的原因
     * @param code 错误码
     */
    fun exitGame(reason: Int, code: Int = 0)

    /**
     * 发送消息给游戏
     * @param info 消息
     */
    fun sendMsgToGame(info: String?, name: String = "SDK")

    /**
     * 打开陀螺仪
     * @param flag true:开启，false:关闭
     */
    fun openSensor(flag: Boolean)

    /**
     * 设置自定义传感器参数
     */
    fun setCustomSensorParameter(x: Double, y: Double)

    /**
     * 设置视频画面方向
     */
    fun setVideoScreen(type: Int)

    /**
     * 打开超分辨率
     */
    fun openSuperResolution(open: Boolean)

    /**
     * 快速切换后台
     */
    fun onBackground()

    /**
     * 快速切换前台
     */
    fun onForeground()

    /**
     * 开关自动重连
     */
    fun openAutoReconnectServer(flag: Boolean)

    /**
     * 开启数据重传
     */
    fun switchDataRetransmission(flag: Boolean)

    /**
     * 开启FEC
     */
    fun switchForwardErrorCorrection(flag: Boolean)

    /**
     * 发起重连
     */
    fun reconnect()

    /**
     * Unlike sendMsgToGame, this takes a non-null message and has no default sender name; the
     * isFinal flag is passed through for the implementation to act on.
     */
    fun sendEditMsgToGame(info: String, isFinal: Boolean)

    /**
     * 发送仿真点击事件
     */
    fun simulateTap()


    /**
     * 重置所有触摸事件
     */
    fun resetAllTouch()

    /**
     * 上一个系统弹窗结束
     */
    fun onPopNotificationEnd() {
    }

    /**
     * 无操作行为结束
     */
    fun noOperationEnd()

    /**
     * 云游戏退出接口
     */
    fun cloudSdkExitGame()

    /**
     * 提供方名称
     */
    fun providerName(): String

    /**
     * 获取业务数据
     */
    fun getBizData(): String

    /**
     * 获取扩展数据
     */
    fun getExtData(): String

    /**
     * 探测云游戏pipeline情况
     * @param resolution 分辨率
     */
    fun probePipeline(resolution: IntArray): VideoPipelineResult


    /**
     * 获取针对错误码的映射器
     */
    fun obtainErrorCodeMapper(): ErrorCodeMapper?

    /**
     * 展示错误码
     * @param code 错误码
     */
    fun showErrorCode(code: Int, alicode: String?, msg: String?, errorFunc: String, delay: Int)

    /**
     * 设置码率
     */
    fun setBitrate(minBitrate: Int, maxBitrate: Int)

    /**
     * Frame rate setter with no return value, unlike setGraphicsMode and setQosPolicy, which
     * return a Boolean.
     */
    fun setFps(fps: Int)

    /**
     * 设置图形模式
     */
    fun setGraphicsMode(mode: Int): Boolean

    /**
     * 设置QoS策略
     */
    fun setQosPolicy(policy: Int): Boolean

    /**
     * 游戏插件更新
     */
    fun updatePlugin(patch: File, patchVersion: Long, patchInfo: String, updatePluginCallback: UpdatePluginCallback)

    /**
     * 回滚SDK
     */
    fun rollbackSdk(workPath: String, updatePluginCallback: UpdatePluginCallback)

    /**
     * 游戏插件卸载
     */
    fun uninstallPlugin()

    /**
     * 更新SDK
     */
    fun updateSdk(patchVersion: String, workPath: String, updateFile: String, updatePluginCallback: UpdatePluginCallback)


    /**
     * 设置SDK运行环境
     */
    fun setSdkRuntimeEnvironment(
            areaId: Int,
            environment: Int,
            userId: String,
            deviceId: String
    )

    // 更新组件

    /**
     * 是否可以展示升级弹窗
     */
    fun canCloudSdkPatchAlert(): Boolean

    /**
     * 打开升级弹窗后触发回调
     */
    fun showCloudSdkPatchDialogCallback()

    /**
     * 获取更新组件所需求的配置
     */
    fun getCloudSdkPatchDialogConfig(): ExecutingCloudSdkPatchDialogConfig?

    val gamePluginSDKVersionCode: Int

    val mediaCodecType: Int

    fun enableSuperResolution(enable: Boolean)

    /**
     * The callback is nullable, so an implementation has to cope with being called without a
     * listener.
     */
    fun sdkInitWhenLaunch(sdkInitCallback: SdkInitCallback?)

    fun sdkInit(application: Application)

    fun keepAliveForGame()

    /**
     * Following Android's event-handling convention, true should mean the key event was consumed
     * and false lets it propagate further.
     */
    fun processKeyEvent(event: KeyEvent): Boolean

    /**
     * Same Boolean convention as processKeyEvent, for joystick, mouse and other generic motion
     * events.
     */
    fun processGenericMotionEvent(event: MotionEvent): Boolean

    /**
     * Names of the places an error can come from; showErrorCode takes errorFunc as a plain String,
     * not as this enum.
     */
    enum class ErrorFunc {
        onDisconnected, onConnectFailed, onGameStop, onGameInfo;
    }

    /**
     * 视频管线探测结果
     */
    data class VideoPipelineResult(
            val isSupported: Boolean,
            val streamingWidth: Int,
            val streamingHeight: Int,
            /** 是否支持超分辨率 */
            val supportSuperResolution: Boolean,
            val isH264: Boolean
    ) {
        companion object {
            /**
             * Builds a not-supported result with both sizes 0 and every flag false, for callers
             * needing a fallback; being a data class, any two empty results compare equal.
             */
            fun empty(): VideoPipelineResult {
                return VideoPipelineResult(false, 0, 0, false, false)
            }
        }
    }

}
