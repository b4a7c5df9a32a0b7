/*
 * Runs the launcher's cloud-game dispatch step. It fetches candidate nodes and picks one, either
 * automatically or through a node dialog. On the coin path, a pre-dispatch check may put the user
 * into a coin-paid queue before a signed dispatch request is sent. Control runs execute →
 * onNodesResult → checkQueueAndDispatch → preDispatchVerify (coin path only) → dispatchGame →
 * onDispatchResult, and the flow ends in next with a rebuilt LaunchInfo or in fail with a
 * LauncherError code. The nodeSelectDialog and loadingDialog fields are shared across these
 * asynchronous stages, so later stages dismiss or inspect dialogs opened earlier, and every public
 * method first lets the RuntimeDirector in m__m take over the call.
 */
package app.startup

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.api.PingApi
import area.SelectAreaHelper
import app.combo.CloudDefaultConfig
import app.config3.SettingKeys
import app.dialog2.LoadingDialog
import app.dialog2.MessageRemarkDialog
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.launcher.LauncherTaskBase
import app.log.SoraLog
import app.net.ServiceLocator
import app.netcall.ApiErrorHandler
import app.error2.BaseErrorHandler
import app.nodes.SelectNodeDialog
import app.playcenter.SdkHolder
import V3.EnqueueTaskHelper
import V3.SelectQueueTypeDialog
import startup.ping.PingServerManager
import app.track.sendLog
import app.util2.NetworkStateMonitor
import app.util2.ScreenUtils2
import app.util2.getBoolean
import app.util2.isDebugPanelEnabled as isDebugEnabled
import app.util2.isDebugPanelEnabled
import app.util2.putBoolean
import com.landaRen.support.utils.Tools
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.NodeTrackInfo
import com.landaren.zennorio.track.TrackNodeChoiceEnd
import com.landaren.zennorio.track.TrackNodeChoiceStart
import com.landaren.zennorio.track.TrackPlayerMiCoinLineChoose
import com.landaren.zennorio.track.TrackSpeedTestSuccess
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.GetNodesInfoReq
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.MihoyoNodeInfoList
import com.landaren.gamecloud.playcenter.bean.NodeInfo
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint
import com.landaren.gamecloud.playcenter.bean.PaasDispatchRequestBody
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyQueueInfo
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyRequestBody
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyResp
import com.landaren.gamecloud.playcenter.bean.QueueType
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lifecycle.bindDestroy
import org.json.JSONObject
import Shared.EmptyArgs

class PaasDispatchTask() : LauncherTaskBase(){
    /**
     * Holds the RuntimeDirector that each public method consults first. When it is non-null and
     * isRedirect returns true for that method's key and index, invocationDispatch runs instead and
     * the method's own body is skipped.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Returns the fixed name string unless the RuntimeDirector redirects the call, in which case
     * its dispatch result is cast to String.
     */
    override fun getTaskName(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-534c0adb", 4)) {
            return runtimeDirector.invocationDispatch("-534c0adb", 4, this, *EmptyArgs.EMPTY) as String
        }
        return "PassDispatchTask"
    }

    /**
     * Set only while the manual node dialog flow is active. Later stages read isShowing to decide
     * whether a cancel or an unavailable result should end the task or leave the user in the
     * dialog to pick again.
     */
    var nodeSelectDialog: SelectNodeDialog? = null
    /**
     * Replaced by each new request (preDispatchVerify and dispatchGame), so a dismiss always
     * targets the most recently shown loading dialog.
     */
    var loadingDialog: LoadingDialog? = null

    /**
     * 1. 获取节点信息
     */
    override fun execute(context: Context, launchInfo: LaunchInfo) {
        // The redirect check must come first: when it fires, no node request is sent and no
        // callback of this task runs.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-534c0adb", 5)) {
            runtimeDirector.invocationDispatch("-534c0adb", 5, this, context, launchInfo)
            return
        }
        //1. 获取节点
        val screenInfo = if (context is AppCompatActivity) ScreenUtils2.getScreenInfo(context).toString() else ""
        // The request runs through applySchedulers, and on success the response goes to
        // onNodesResult. On any error the ping server dialog is dismissed before the task fails.
        val disposable =
            ServiceLocator.get(PingApi::class.java)
                .getNodesInfo(GetNodesInfoReq(launchInfo.gameBiz, launchInfo.nodeString, screenInfo, WalletDataCenter.productId)).applySchedulers()
                .subscribe ({ node: BaseEntity<MihoyoNodeInfoList> -> onNodesResult(context, launchInfo, node) }, ApiErrorHandler(false, false) { errno, errMsg, _ ->
                    launchInfo.pingServerDialog?.dismiss()
                    // Each listed server error code maps to a specific LauncherError. Any unlisted
                    // code falls back to ERROR_GET_NODES_INFO carrying the server message, and
                    // codes -110009 and -104999 fail with an empty message.
                    when (errno) {
                        -110009 -> fail(LauncherError.ERROR_AREA_INVALID.value, "")
                        -104999 -> fail(LauncherError.ERROR_GET_NODES_INFO.value, "")
                        -100 -> { fail(LauncherError.ERROR_ACCOUNT_INVALID.value, errMsg) }
                        -1000 -> { fail(LauncherError.ERROR_QUERY_LIMITED.value, errMsg) }
                        BaseErrorHandler.NET_ERROR -> { fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, errMsg) }
                        else -> fail(LauncherError.ERROR_GET_NODES_INFO.value, errMsg)
                    }
                })
        //关联生命周期
        disposable.bindDestroy(context)
    }

    // 选节点弹窗的回调
    class NodeSelectCallbackLocal(
        val task: PaasDispatchTask,
        val context: Context,
        val info: LaunchInfo,
        val node: NodeInfo?
    ):SelectNodeDialog.NodeSelectListener{
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Forwards the user's pick together with the node that was auto-selected when the dialog
         * opened (this.node), which checkQueueAndDispatch receives as horizontalNode for the final
         * tracking event. The dialog stays open at this point, and later stages dismiss it.
         */
        override fun onNodeSelected(node: NodeInfo) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-4ab83f21", 1)) {
                runtimeDirector.invocationDispatch("-4ab83f21", 1, this, node)
                return
            }
            task.checkQueueAndDispatch(context,info,node,this.node,node.regionIds)
        }

        /**
         * Closing the node dialog without a pick ends the whole task with SELECT_NODE_CANCEL.
         */
        override fun onCancel() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-4ab83f21", 0)) {
                runtimeDirector.invocationDispatch("-4ab83f21", 0, this, *EmptyArgs.EMPTY)
                return
            }
            task.fail(LauncherError.SELECT_NODE_CANCEL.value, "")
        }
    }

    // 处理获取节点的结果
    private fun onNodesResult(context: Context, info: LaunchInfo, node: BaseEntity<MihoyoNodeInfoList>) {
        // The ping dialog is dismissed here as well as in execute's error path, so it closes
        // however the node request ends.
        info.pingServerDialog?.dismiss()
        val data = node.data
        if(data == null) {
            fail(LauncherError.ERROR_GET_NODES_INFO.value, LanguageManager.getString("launcher_error_message_fetch_node_failed"))
            return
        }
        // A BAD_NETWORK result skips node selection entirely. The task hands on a LaunchInfo with
        // no node and a DispatchResp that only carries the network info.
        if (data.resultCode == DispatchResultCode.BAD_NETWORK.name) {
            //如果是网络问题
            WalletDataCenter.deviceId = data.badNetwork?.node_id ?: ""
            // next is called instead of fail, so the bad-network result is handed on in the
            // DispatchResp rather than ending the task with a LauncherError.
            next(
                LaunchInfo(
                    info.gameBiz,
                    info.autoRecommend,
                    info.transNo,
                    info.streamingWidth,
                    info.streamingHeight,
                    info.superResolutionSupported,
                    null,
                    info.walletInfo,
                    DispatchResp(DispatchResultCode.BAD_NETWORK.name, network_info = data.badNetwork),
                    info.nodeString,
                    skipCheckNetworkType = info.skipCheckNetworkType
                )
            )
            return
        }
        //检查是否在维护中
        if (data.resultCode == DispatchResultCode.MAINTENANCE.name) {
            // A MAINTENANCE result is passed on the same way, with the maintenance info inside the
            // DispatchResp and a null node.
            next(
                LaunchInfo(
                    info.gameBiz,
                    info.autoRecommend,
                    info.transNo,
                    info.streamingWidth,
                    info.streamingHeight,
                    info.superResolutionSupported,
                    null,
                    info.walletInfo,
                    DispatchResp(
                        DispatchResultCode.MAINTENANCE.name,
                        maintenance_info = data.maintenanceInfo
                    ),
                    info.nodeString,
                    skipCheckNetworkType = info.skipCheckNetworkType
                )
            )
            return
        }

        // The emptiness check is made on data.nodes, while the list actually used comes from
        // getNodeList().
        val nodes = data.nodes
        if (!nodes.isNullOrEmpty()) {
            val nodeList = data.getNodeList()
            // 取延迟最低的节点
            var nodeInfo = nodeList.first()
            for (nodeInfo2 in nodeList) {
                if (nodeInfo.netValue > nodeInfo2.netValue) {
                    nodeInfo = nodeInfo2
                }
            }

            ActionType.PLAYER_SPEED_TEST.sendLog(TrackSpeedTestSuccess(
                info.transNo, nodeInfo.nodeId, WalletDataCenter.sessionType.toString(), 1))
            // 当前网络带宽
            val tempBandwidthKbps: Double = try {
                // Reads "bandwidth" from the node string JSON. Invalid JSON gives 0.0, and a
                // missing key gives NaN from optDouble. The trackers receive the value times 1024,
                // so a bandwidth of 2.5 is reported as 2560.0.
                JSONObject(info.nodeString).optDouble("bandwidth")
            } catch (e: Exception) {
                0.0
            }
            // 只有一个节点时直接调度
            if (nodeList.size == 1) {
                val firstNode = nodeList.firstOrNull()
                val recommendNode = if (firstNode?.recommend == true) firstNode else null
                // The mode argument is 1 when autoRecommend is set, 2 when the node-select shield
                // is enabled, and 0 otherwise. Recommended-node fields fall back to "", 0, 1, 1
                // and 0 when there is no recommended node.
                ActionType.NODE_CHOICE_START.sendLog(
                    TrackNodeChoiceStart(
                        "hk4e_global",
                        info.transNo,
                        nodeList.map {
                            NodeTrackInfo(it.nodeId, it.netValue, it.queueState)
                        },
                        recommendNode?.nodeId ?: "",
                        recommendNode?.netValue ?: 0L,
                        recommendNode?.queueState ?: 1,
                        recommendNode?.vendorId ?: 1L,
                        recommendNode?.queueValue ?: 0,
                        if (info.autoRecommend) 1
                        else if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_select_node")) 2
                        else 0,
                        tempBandwidthKbps * 1024
                    ))
                nodeList.firstOrNull()?.let {
                    checkQueueAndDispatch(context, info, it, if (it.recommend) it else null, it.regionIds)
                }
                return
            }
            // The first node flagged recommend wins; if none is flagged, the first node in the
            // list is used. It is null only when the list is empty.
            val autoSelectedNode = nodeList.firstOrNull { it.recommend } ?: nodeList.firstOrNull()
            val isFunctionSelectNodeEnable = CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_select_node")
            // 自动选节点
            if (isFunctionSelectNodeEnable || info.autoRecommend) {
                val initialRecommendNode = autoSelectedNode
                ActionType.NODE_CHOICE_START.sendLog(
                    TrackNodeChoiceStart(
                        "hk4e_global",
                        info.transNo,
                        nodeList.map {
                            NodeTrackInfo(it.nodeId, it.netValue, it.queueState)
                        },
                        initialRecommendNode?.nodeId ?: "",
                        initialRecommendNode?.netValue ?: 0L,
                        initialRecommendNode?.queueState ?: 1,
                        initialRecommendNode?.vendorId ?: 1L,
                        initialRecommendNode?.queueValue ?: 0,
                        if (info.autoRecommend) 1
                        else if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_select_node")) 2
                        else 0,
                        tempBandwidthKbps * 1024
                    ))

                if (initialRecommendNode != null) {
                    checkQueueAndDispatch(context, info, initialRecommendNode, initialRecommendNode, initialRecommendNode.regionIds)
                } else {
                    // This branch runs only if the node list is empty. It dispatches with no node
                    // and no region IDs.
                    checkQueueAndDispatch(context, info, null, null, ArrayList())
                }
                return
            }

            // Pre-marks the auto-selected node so the dialog opens with it highlighted. The dialog
            // requires an AppCompatActivity, so any other Context throws ClassCastException here.
            autoSelectedNode?.selected = true
            //开始选择节点
            nodeSelectDialog = SelectNodeDialog(
                context as AppCompatActivity,
                nodeList,
                data.waitSeconds,
                info.transNo,
                tempBandwidthKbps,
                NodeSelectCallbackLocal(this, context, info, autoSelectedNode),
                info.autoRecommend
            )
            nodeSelectDialog?.show()

        }else {
            //节点失败走的逻辑
            fail(LauncherError.ERROR_GET_NODES_INFO.value, LanguageManager.getString("launcher_error_message_fetch_node_failed"))
        }
    }

    // 判断是否走米币排队，然后发起调度
    fun checkQueueAndDispatch(
        context: Context,
        info: LaunchInfo,
        node: NodeInfo?,
        horizontalNode: NodeInfo?,
        regionIds: List<String>
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-534c0adb", 6)) {
            runtimeDirector.invocationDispatch("-534c0adb", 6, this, context, info, node, horizontalNode, regionIds)
            return
        }
        // Stores the chosen node's ID (or "" with no node) in WalletDataCenter.region before any
        // branching, so both the direct and the queued paths see it.
        WalletDataCenter.region = node?.nodeId ?: ""
        // Single exit into dispatchGame. select says whether to request the coin queue, and status
        // is the queue-type dialog, if any, that dispatchGame dismisses when the request fails.
        val successMethod = { select: Boolean, status: SelectQueueTypeDialog? ->
            dispatchGame(context, info, node, horizontalNode, regionIds, select, status)
        }
        val isFunctionQueueSpeedUp = CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_mi_coins_queue_speed_up")
        val isCoinQueue = CloudConfig.isFunctionShieldEnabled(context, "cg.function_setting_coin_queue")

        // When the coin-queue shield is on, the user setting is forced to true before it is read,
        // so the setting never opts the user out in that case.
        if (isCoinQueue) {
            val sPUtils = SPUtils.getPreferences()
            sPUtils.putBoolean("key_mi_coin_enqueue_speedup_settings", true)
        }

        //使用米币加速排队用户自行设置
        val miCoinEnqueueSpeedupSettings = SPUtils.getPreferences()
            .getBoolean("key_mi_coin_enqueue_speedup_settings", true)

        // Skips the coin path when a card is available, the coin balance is below the exchange
        // cost, the speed-up shield is on, or the user setting is off. For example, 50 coins
        // against an exchange cost of 100 goes straight to dispatch without a queue. With no
        // walletInfo, 0 < 0 is false, so the pre-dispatch check still runs unless a flag stops it.
        val exchangeCost = info.walletInfo?.coin?.exchange ?: 0
        if ( (info.walletInfo?.cardAvailable() == true || (info.walletInfo?.coin?.coinNum ?: 0L) < exchangeCost )
            || isFunctionQueueSpeedUp
            || !miCoinEnqueueSpeedupSettings) {
            SoraLog.d("cardAvailable: ${info.walletInfo?.cardAvailable()}, coinNum: ${info.walletInfo?.coin?.coinNum}, isFunctionMiCoinsQueueSpeedUp: $isFunctionQueueSpeedUp, miCoinEnqueueSpeedupSettings: $miCoinEnqueueSpeedupSettings")
            successMethod(false, null)
            return
        }

        // The cast requires an AppCompatActivity. All branches below end in successMethod, in the
        // queue-type dialog, or, on error or maintenance, inside preDispatchVerify itself.
        preDispatchVerify((context as AppCompatActivity), info, node, regionIds) { needQueue,
                                                                                   priorQueueInfo,
                                                                                   currentQueueInfo ->
            SoraLog.d("preDispatchVerify: needQueue = $needQueue")
            // A queue-length response other than 0 with no queue info arrives here as needQueue
            // true but with a null info object, and it falls back to a plain dispatch.
            if (priorQueueInfo == null || currentQueueInfo == null) {
                successMethod(false, null)
                return@preDispatchVerify
            }
            //如果不需要排队，走原逻辑，直接分配
            if (!needQueue) {
                successMethod(false, null)
                return@preDispatchVerify
            }
            SoraLog.d("preDispatchVerify: freeTime = ${info.walletInfo?.freeTime?.freeTime}")

            //仅当免费排队时间大于 0 时，才让用户选择排队方式。否则自动进入米币排队。
            if ((info.walletInfo?.freeTime?.freeTime ?: 0L) <= 0L) {
                showToast(LanguageManager.getString("toast_auto_enter_coin_queue"), duration = 1)
                successMethod(true, null)
                return@preDispatchVerify
            }

            // Type 1 requests the coin queue and type 2 the free queue; both are tracked and pass
            // the dialog on. Any other type counts as a cancel: the dialog is dismissed, but the
            // task only fails if the node dialog is no longer open, leaving the user free to pick
            // another node.
            val selectCallback: (type: Int, selectQueueTypeDialog: SelectQueueTypeDialog) -> Unit = { type, dialog ->
                when(type) {
                    1 -> {
                        ActionType.PLAYER_MI_COIN_LINE_CHOOSE.sendLog(TrackPlayerMiCoinLineChoose(1, info.transNo))
                        successMethod(true, dialog)
                    }
                    2 -> {
                        ActionType.PLAYER_MI_COIN_LINE_CHOOSE.sendLog(TrackPlayerMiCoinLineChoose(2, info.transNo))
                        successMethod(false, dialog)
                    }
                    else -> {
                        dialog.dismiss()
                        // 若选节点弹窗仍在显示，不上报错误
                        if (nodeSelectDialog?.isShowing != true) {
                            fail(LauncherError.SELECT_COINS_QUEUE_CANCEL.value, "")
                        }
                    }
                }
            }
            val queueTypeDialog = SelectQueueTypeDialog(
                (context as AppCompatActivity),
                priorQueueInfo,
                currentQueueInfo,
                selectCallback
            )
            queueTypeDialog.show()
            // The node dialog stays open under the queue dialog. Its enter button is reset so the
            // user can press it again if the queue choice is cancelled.
            if (nodeSelectDialog?.isShowing == true) {
                nodeSelectDialog?.resetEnterButton()
            }
        }
    }

    /**
     * 预调度逻辑，检查用户的排队情况。当队列为空时则走原分配逻辑，否则返回相应地队列信息数据，让用户选择。
     */
    fun preDispatchVerify(
        context: AppCompatActivity,
        launchInfo: LaunchInfo,
        selectNodeBean: NodeInfo?,
        selectRegionCodes: List<String>,
        function: (
            needQueue: Boolean,
            priorQueueInfo: PreDispatchVerifyQueueInfo?,
            currentQueueInfo: PreDispatchVerifyQueueInfo?
        ) -> Unit
    ) {
        // The redirect check must come first; when it fires, no loading dialog is shown and the
        // callback is never invoked by this method.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-534c0adb", 7)) {
            runtimeDirector.invocationDispatch("-534c0adb", 7, this, context, launchInfo, selectNodeBean, selectRegionCodes, function)
            return
        }

        //请求体数据
        val requestBody = PreDispatchVerifyRequestBody(
            launchInfo.gameBiz,
            selectNodeBean?.nodeId ?: "",
            selectRegionCodes,
            game_id = WalletDataCenter.productId
        )
        // The signature is computed from getSignMap() after all fields are set, so any field
        // changed after this line would not be covered by sign.
        requestBody.sign = Tools.signNew(requestBody.getSignMap(), SettingKeys.appKey) ?: ""

        // The loading dialog is cancelable, but cancelling it does not dispose the request; the
        // callbacks below still run and dismiss it again.
        loadingDialog = LoadingDialog(context).apply {
            setCancelable(true)
            show()
        }

        val disposable =
            ServiceLocator.get(PingApi::class.java)
                .preDispatchVerify(requestBody)
                .applySchedulers()
                .subscribe (
                    onSuccess@{ bean: BaseBean<PreDispatchVerifyResp> ->
                        SoraLog.d("preDispatchVerify: queue_length = ${bean.data.queue_info?.queue_len}")
                        loadingDialog?.dismiss()
                        // Maintenance takes precedence over queue data, but only when both title
                        // and content are non-empty. The node dialog is closed and the flow moves
                        // on through next, so the callback is never invoked on this path.
                        bean.data?.maintenance_info?.let {
                            if (!it.title.isNullOrEmpty() && !it.content.isNullOrEmpty()) {
                                SoraLog.d("preDispatchVerify: maintenance")
                                nodeSelectDialog?.dismiss()
                                next(LaunchInfo(
                                    launchInfo.gameBiz,
                                    launchInfo.autoRecommend,
                                    launchInfo.transNo,
                                    launchInfo.streamingWidth,
                                    launchInfo.streamingHeight,
                                    launchInfo.superResolutionSupported,
                                    null,
                                    launchInfo.walletInfo,
                                    DispatchResp(
                                        DispatchResultCode.MAINTENANCE.name,
                                        maintenance_info = it
                                    ),
                                    launchInfo.nodeString,
                                    skipCheckNetworkType = launchInfo.skipCheckNetworkType
                                ))
                                return@onSuccess
                            }
                        }

                        // Only an exact queue length of 0 means no queue. A null queue_info makes
                        // the comparison false and reports needQueue true with whatever queue info
                        // is present.
                        if (bean.data.queue_info?.queue_len == 0L) {
                            function(false, null, null)
                        } else {
                            function(
                                true,
                                bean.data.prior_queue_info, bean.data.queue_info
                            )
                        }
                    }, ApiErrorHandler(false, false) { errorCode, errMsg, _ ->
                        SoraLog.d("preDispatchVerify error: code=$errorCode, msg=$errMsg")
                        loadingDialog?.dismiss()
                        // Every error path closes the node dialog and ends the task. Only -110009
                        // and -100 map to their own LauncherError; all other codes become
                        // PRE_DISPATCH_VERIFY, with the server message except for -104999.
                        when (errorCode) {
                            -110009 -> { nodeSelectDialog?.dismiss(); fail(LauncherError.ERROR_AREA_INVALID.value, "") }
                            -104999 -> { nodeSelectDialog?.dismiss(); fail(LauncherError.PRE_DISPATCH_VERIFY.value, "") }
                            -100004, -100002 -> { nodeSelectDialog?.dismiss(); fail(LauncherError.PRE_DISPATCH_VERIFY.value, errMsg) }
                            -100 -> { nodeSelectDialog?.dismiss(); fail(LauncherError.ERROR_ACCOUNT_INVALID.value, errMsg) }
                            else -> { nodeSelectDialog?.dismiss(); fail(LauncherError.PRE_DISPATCH_VERIFY.value, errMsg) }
                        }
                    }
                )

        disposable.bindDestroy(context as LifecycleOwner)
    }


    /**
     * 完成调度后，调用 launchNext 进入下一步。
     */
    fun dispatchGame(
        context: Context,
        launchInfo: LaunchInfo,
        selectNodeBean: NodeInfo?,
        horizontalNode: NodeInfo?,
        regionIds: List<String>,
        needQueue: Boolean,
        codesQueueDialog: SelectQueueTypeDialog?
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-534c0adb", 8)) {
            runtimeDirector.invocationDispatch("-534c0adb", 8, this, context, launchInfo, selectNodeBean, horizontalNode, regionIds, needQueue, codesQueueDialog)
            return
        }
        // Requires an AppCompatActivity. A different Context type fails here with
        // ClassCastException before any request is built.
        val activity = context as AppCompatActivity

        val mlBean = CloudDefaultConfig.getSelectedMlBean()

        // 没有选中的 ML 配置时 top 默认 5000，再乘以 1024
        val clientPayloadUnit = (mlBean?.top ?: 5 * 1000) * 1024

        val game_biz = launchInfo.gameBiz
        val codec_type = (SdkHolder.getService()?.mediaCodecType ?: 0)

        //编号 -1 表示没有选档
        val user_apply_fps = if (isDebugEnabled() && CloudDefaultConfig.selectedGearIndex != -1)
            CloudDefaultConfig.selectedGearIndex
        else
            CloudDefaultConfig.getSavedFps(activity)

        // A dispatch hint is built only when the debug panel and the direct-link preference are
        // both on, filled from the saved IP and region ID preferences (default "").
        val hintInfo = if (isDebugPanelEnabled(context) && SPUtils.getPreferences().getBoolean("debug_enable_dispatch_directly_link")) {
            PaasDispatchHint(
                SPUtils.getPreferences().getString("debug_dispatch_directly_link_ip", "")!!,
                SPUtils.getPreferences().getString("debug_dispatch_directly_region_id", "")!!)
        }else{
            null
        }

        val selectNodeId = selectNodeBean?.nodeId ?: ""

        // Maps the monitor's network type 1, 4 and 6 to 1, 2 and 3; every other value becomes 4.
        // The monitor may be queried up to three times.
        val networkType = if (NetworkStateMonitor.getNetworkType(activity) == 1) 1
            else if (NetworkStateMonitor.getNetworkType(activity) == 4) 2
            else if (NetworkStateMonitor.getNetworkType(activity) == 6) 3
            else 4
        // Formats the streaming size as width x height, for example 1920 and 1080 become
        // "1920x1080".
        val limit = "${launchInfo.streamingWidth}x${launchInfo.streamingHeight}"

        // An empty queue_type means no coin queue was requested.
        val queue_type = if (needQueue)QueueType.COIN.value else ""
        val productId = WalletDataCenter.productId

        val body = PaasDispatchRequestBody(
            bit_rate = clientPayloadUnit,
            biz_key = game_biz,
            cmd_line = "",
            codec_type = codec_type,
            env = "2",
            fps = user_apply_fps,
            hint = hintInfo,
            node_id = selectNodeId,
            regions = regionIds,
            user_data = WalletDataCenter.getUid(),
            net_state = networkType,
            // The streaming size, as the queue's redispatch (EnqueueTaskHelper) sends it.
            resolution = limit,
            queue_type = queue_type,
            game_id = productId,
            node = launchInfo.nodeString
            )


        // The body is signed only after every field is filled in, and the signed body is then
        // stored in CloudDefaultConfig with its queue type copied to EnqueueTaskHelper, so both
        // hold exactly what was sent.
        val bodyParams = body.signMap
        body.sign = Tools.signNew(bodyParams, SettingKeys.appKey) ?: ""
        CloudDefaultConfig.paasDispatchBody = body
        EnqueueTaskHelper.queueType = body.queue_type
        WalletDataCenter.sessionId = PingServerManager.lastNodeString
        loadingDialog = LoadingDialog(activity).apply {
            setCancelable(true)
            show()
        }
        val disposable =
            ServiceLocator.get(PingApi::class.java)
                .dispatch(
                    if (SettingKeys.isGamepadShown) {
                        // The first dispatch argument is 1 when the gamepad is shown and null
                        // otherwise.
                        1
                    } else {
                        null
                    }, body
                )
                .applySchedulers()
                //订阅
                .subscribe({ bean: BaseBean<DispatchResp> ->
                    onDispatchResult(activity, launchInfo, selectNodeBean, horizontalNode, codesQueueDialog, bean)
                }, ApiErrorHandler(false, false) { errno, errMsg, _ ->
                    loadingDialog?.dismiss()
                    // On a dispatch error, all three dialogs that may be open are closed before
                    // the error code is mapped, so no dialog outlives the failed task.
                    nodeSelectDialog?.dismiss()
                    codesQueueDialog?.dismiss()
                    // The error mapping matches execute's, except that -104999 and unlisted codes
                    // become DISPATCH_FAIL instead of ERROR_GET_NODES_INFO.
                    when (errno) {
                        -110009 -> fail(LauncherError.ERROR_AREA_INVALID.value, "")
                        -104999 -> fail(LauncherError.DISPATCH_FAIL.value, "")
                        -100 -> { fail(LauncherError.ERROR_ACCOUNT_INVALID.value, errMsg)}
                        -1000 -> { fail(LauncherError.ERROR_QUERY_LIMITED.value, errMsg) }
                        BaseErrorHandler.NET_ERROR -> { fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, errMsg) }
                        else -> fail(LauncherError.DISPATCH_FAIL.value, errMsg)
                    }
                })
        // Binding to the activity's destroy event disposes the dispatch request, so no callback
        // runs after the activity is gone.
        disposable.bindDestroy(activity as LifecycleOwner)

    }

    // 处理调度结果
    private fun onDispatchResult(
        activity: AppCompatActivity,
        info: LaunchInfo,
        selectNodeBean: NodeInfo?,
        horizontalNode: NodeInfo?,
        codesQueueDialog: SelectQueueTypeDialog?,
        bean: BaseBean<DispatchResp>
    ) {
        // Game ID and i18n key are saved only when both are present in finish_result, whatever the
        // result code turns out to be.
        loadingDialog?.dismiss()
        if (bean.data.finish_result?.game_id != null && bean.data.finish_result?.name_i18n != null) {
            SelectAreaHelper.saveGameId(bean.data.finish_result!!.game_id)
            SelectAreaHelper.setI18nKey(bean.data.finish_result!!.name_i18n)
        }
        // Maintenance at dispatch time closes both dialogs and hands on a LaunchInfo with no node
        // and only the maintenance info.
        if (bean.data.result_code == DispatchResultCode.MAINTENANCE.name) {
            codesQueueDialog?.dismiss()
            nodeSelectDialog?.dismiss()
            next(
                LaunchInfo(
                    info.gameBiz,
                    info.autoRecommend,
                    info.transNo,
                    info.streamingWidth,
                    info.streamingHeight,
                    info.superResolutionSupported,
                    null,
                    info.walletInfo,
                    DispatchResp(
                        DispatchResultCode.MAINTENANCE.name,
                        maintenance_info = bean.data.maintenance_info
                    ),
                    info.nodeString,
                    skipCheckNetworkType = info.skipCheckNetworkType
                )
            )
            return
        }
        // If the user is still inside a dialog, an unavailable result only shows a toast so
        // another node or queue type can be tried. Otherwise the task fails and a non-cancelable
        // message dialog is shown.
        if (bean.data.result_code == DispatchResultCode.UNAVAILABLE.name) {
            if (nodeSelectDialog?.isShowing != true && codesQueueDialog?.isShowing != true) {
                fail(LauncherError.SERVER_NOT_AVAILABLE.value, "")
                MessageRemarkDialog(activity).apply {
                    setTitle(LanguageManager.getString("title_launch_game_unavailable"))
                    setMessage(LanguageManager.getString("zennorio_queue_tip"))
                    setEnsureText(LanguageManager.getString("ok"))
                    setCancelVisibleFlag(false)
                    setCancelable(false)
                }.show()
            } else {
                showToast(LanguageManager.getString("node_unavailable"))
            }
            return
        }
        // A successful dispatch closes both selection dialogs before tracking and handing on.
        nodeSelectDialog?.dismiss()
        codesQueueDialog?.dismiss()

        // Reports both the dispatched node and horizontalNode, with "", 0, 1, 1 and 0 as fallbacks
        // for a missing node. The first flag is 1 only when the dispatched node is recommended.
        ActionType.NODE_CHOICE_END.sendLog(
            TrackNodeChoiceEnd(
                "hk4e_global",
                info.transNo,
                if (selectNodeBean?.recommend == true) 1 else 0,
                selectNodeBean?.nodeId ?: "",
                selectNodeBean?.netValue ?: 0L,
                selectNodeBean?.queueState ?: 1,
                selectNodeBean?.vendorId ?: 1L,
                selectNodeBean?.queueValue ?: 0,
                horizontalNode?.nodeId ?: "",
                horizontalNode?.netValue ?: 0L,
                horizontalNode?.queueState ?: 1,
                horizontalNode?.vendorId ?: 1L,
                horizontalNode?.queueValue ?: 0
            )
        )

        // Copies values from the dispatched node and from finish_result into WalletDataCenter
        // before next is called. Missing values become 0, 1, "", "-" and "" respectively.
        WalletDataCenter.startTime = selectNodeBean?.netValue ?: 0L
        WalletDataCenter.failCount = selectNodeBean?.queueState ?: 1
        WalletDataCenter.language = bean.data.finish_result?.cloud_provider ?: ""
        WalletDataCenter.separator = bean.data.finish_result?.region_id ?: "-"
        WalletDataCenter.orderId = bean.data.finish_result?.queue_type ?: ""

        // Unlike the maintenance paths, this LaunchInfo carries the selected node and the full
        // dispatch response.
        next(
            LaunchInfo(
                info.gameBiz,
                info.autoRecommend,
                info.transNo,
                info.streamingWidth,
                info.streamingHeight,
                info.superResolutionSupported,
                selectNodeBean,
                info.walletInfo,
                bean.data,
                info.nodeString,
                skipCheckNetworkType = info.skipCheckNetworkType
            )
        )
    }
}
