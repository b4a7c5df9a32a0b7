package startup.ping

import app.api.PingApi
import config.AppConfig
import app.error2.ApiErrorHandler
import app.input.UserSession
import app.launcher.LauncherChain
import app.log.SoraLog as AppLog
import app.net.ServiceLocator
import sdk.GetNodeListCallback as NodeCallback
import app.playcenter.SdkHolder
import app.startup.CheckPrineViaPatchTask
import app.storage.AppStorage
import app.track.sendLog
import app.util2.NotStickyLiveData
import app.util2.minutesToMillis
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerSpeedResult
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.ListPingServerRequestBody
import lifecycle.bindDestroy
import android.content.Context

object PingServerManager {

    /**
     * Set only for tracked results, to the value passed as nodeName; the call sites pass the
     * generated trans_no id (user id plus timestamp) there, not the node name returned by the SDK.
     */
    var lastNodeString: String = ""
        private set
    /**
     * The first tracked result is always logged with mode 1 whatever pingMode the caller gave, and
     * this flag is cleared right after that log, so later results carry the caller's pingMode.
     */
    private var isFirstPing: Boolean = true

    /**
     * 通知ping测速结束，并存储结果
     */
    private fun onPingSpeedTestEnd(
        resultString: String?,
        nodeString: String = "",
        track: Boolean = false,
        nodeName: String = "",
        pingMode: Int = 0,
        resultCode: Int = 0
    ) {
        // Every path of a test ends here. It clears isPinging so the next getPingResult can start,
        // and it publishes the outcome. Result codes from the call sites are 1 for a node string,
        // 2 for an API error, 3 for empty sdkParam, and 4 for a missing service, empty node or SDK
        // error.
        AppLog.d("endPingSpeedTest: nodeString = $nodeString")
        if (track) {
            // Arguments go in positionally. Call sites pass the trans_no id as nodeName and the
            // SDK's node name as nodeString, so the log receives them in that order.
            ActionType.PLAYER_SPEED_RESULT.sendLog(TrackPlayerSpeedResult(
                    nodeName,
                    if (isFirstPing) 1 else pingMode,
                    nodeString,
                    resultCode
                )
            )
            lastNodeString = nodeName
            isFirstPing = false
        }
        // A null result is stored as an empty string, so getLastPingResult returns "" after any
        // failure.
        AppStorage.lastPingResult = resultString ?: ""
        // Cleared before posting, so an observer that reacts to the value can start a new test at
        // once.
        isPinging = false
        pingResultLiveData.postValue(resultString)
    }

    /** The result of the last ping test, empty when it failed. */
    fun getLastPingResult(): String = AppStorage.lastPingResult

    private var isPinging: Boolean = false
    /**
     * Every outcome is posted here, including cached and disabled ones, and callers rejected by
     * the isPinging check must wait for a value here.
     */
    var pingResultLiveData: NotStickyLiveData<String?> = NotStickyLiveData()
        private set

    /**
     * pingMode only reaches the tracking log. forceRefresh skips the in-memory cache and always
     * runs a new test unless one is already running.
     */
    fun getPingResult(
        context: Context,
        pingMode: Int,
        forceRefresh: Boolean = false
    ) {
        AppLog.d("getPingResult: start, isPinging = $isPinging")
        // With pinging disabled, the empty result is posted at once and neither AppStorage nor the
        // cache is touched.
        if (!AppConfig.pingEnabled) {
            pingResultLiveData.postValue("")
            return
        }
        // A second call during a running test posts nothing; that test's result arrives on
        // pingResultLiveData for every observer.
        if (isPinging) {
            AppLog.d("getPingResult: isPinging, wait pingResultLiveData")
            return
        }

        // 如果缓存ping结果还在有效期内，直接返回即可
        if (!forceRefresh) {
            lastPingResult?.let {
                val currentTime = System.currentTimeMillis()
                val calcPingResultValidTime =
                    minutesToMillis(Box.getInt("ping_result_valid_duration", 10))
                AppLog.d(
                    "getPingResult: pingResultValidTime = $calcPingResultValidTime, " +
                            "currentTime - it.first = ${currentTime - it.first}"
                )
                // The check is inclusive, so a result exactly at the validity limit still counts
                // as fresh.
                if (currentTime - it.first <= calcPingResultValidTime) {
                    AppLog.d("getPingResult: onValid, callback last result, nodeString = ${it.second}")
                    pingResultLiveData.postValue(it.second)
                    return
                }
            }
        }
        AppLog.d("getPingResult: onInValid, begin ping task chain")
        // Set before the chain starts. Each success, failure and error branch below reaches
        // onPingSpeedTestEnd, which resets it.
        isPinging = true
        // The first lambda runs after the chain's tasks succeed. The second handles chain failure
        // by calling onPingSpeedTestEnd untracked, so nothing is logged and lastNodeString stays
        // as it was.
        val launchChain = LauncherChain(
            context,
            { _, _ ->
                AppLog.d("getPingResult: CheckPrineViaPatchTask succeed, start listPingServer")
                // Sent as trans_no and reused as the tracking id for every outcome of this test.
                val sdkId = UserSession.getUserId() + "_" + System.currentTimeMillis()
                val disposable = ServiceLocator.create(PingApi::class.java)
                    .listPingServer(ListPingServerRequestBody(trans_no = sdkId))
                    .applySchedulers()
                    .subscribe({
                        if (it.data.sdkParam.isEmpty()) {
                            AppLog.d("getPingResult: listPingServer succeed, data is empty")
                            onPingSpeedTestEnd("", "", true, sdkId, pingMode, 3)
                        } else {
                            if (RichTapManager.isVibrating()) {
                                RichTapManager.stop()
                            }
                            AppLog.d("getPingResult: listPingServer succeed, call sdk startPing")
                            // With no service, the test ends with code 4, and the safe call below
                            // then skips getNodeList.
                            if (SdkHolder.getService() == null) onPingSpeedTestEnd("", "", true, sdkId, pingMode, 4)
                            SdkHolder.getService()?.getNodeList(
                                it.data.sdkParam,
                                object : NodeCallback {
                                    override fun onSuccess(nodeString: String?, nodeName: String?) {
                                        if (nodeString.isNullOrEmpty()) {
                                            AppLog.d("getPingResult: startPing succeed, nodeString is empty")
                                            onPingSpeedTestEnd(
                                                "",
                                                nodeName ?: "",
                                                true,
                                                sdkId,
                                                pingMode,
                                                4
                                            )
                                        } else {
                                            AppLog.d("getPingResult: startPing succeed, nodeString = $nodeString")
                                            // The cache timestamp is taken when the SDK answers,
                                            // not when the test started.
                                            lastPingResult = System.currentTimeMillis() to nodeString
                                            onPingSpeedTestEnd(
                                                nodeString,
                                                nodeName ?: "",
                                                true,
                                                sdkId,
                                                pingMode,
                                                1
                                            )
                                        }
                                    }

                                    override fun onError(
                                        errorCode: Int,
                                        errorMsg: String?,
                                        nodeName: String?
                                    ) {
                                        // errorCode and errorMsg are dropped; every SDK error is
                                        // reported as code 4 with an empty result.
                                        onPingSpeedTestEnd("", nodeName ?: "", true, sdkId, pingMode, 4)
                                    }
                                })
                        }
                    }, ApiErrorHandler(false, false) { _, _, _ ->
                        onPingSpeedTestEnd("", "", true, sdkId, pingMode, 2)
                    })
                disposable.bindDestroy(context)
            },
            { _, _, _, _ ->
                onPingSpeedTestEnd("")
            }
        )
        // CheckPrineViaPatchTask is the only task in the chain, and its success triggers the
        // listPingServer request.
        launchChain.add(CheckPrineViaPatchTask())
            .start(0, LaunchInfo("", false, "", 0, 0, false))
    }

    /**
     * Holds the epoch millis at storage time and the node string. It is in memory only and null
     * until the first successful test, unlike AppStorage.lastPingResult, which also records
     * failures as empty.
     */
    private var lastPingResult: Pair<Long, String>? = null
}
