package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import app.dialog2.ConfigurableBackgroundDialog
import app.dialog2.LoadingDialog

/**
 * 一些启动游戏过程中的必要数据信息
 */
@Keep
data class LaunchInfo(
    // 游戏id
    val gameBiz: String,
    // 是否勾选了自动选用推荐设置
    val autoRecommend: Boolean,
    val transNo: String,
    // 流媒体宽
    var streamingWidth: Int,
    // 流媒体高
    var streamingHeight: Int,
    var superResolutionSupported: Boolean,
    // 用户自选的节点
    var selectedNode: NodeInfo? = null,
    var walletInfo: WalletInfo? = null,
    // 调度返回数据
    var dispatch: DispatchResp? = null,
    var nodeString: String = "",
    var loading: LoadingDialog? = null,
    // 联网等待中
    var pingServerDialog: ConfigurableBackgroundDialog? = null,
    // 跳过计费提示
    var skipCostNotice: Boolean = false,
    // 跳过支持网络的检查
    var skipCheckNetworkType: Boolean = false,
    // 是否正在切换排队
    var switchQueue: Boolean = false
)
