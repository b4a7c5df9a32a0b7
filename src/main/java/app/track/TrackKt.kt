/*
 * Builds and emits action track points. trackAction fills a CommonTrackBodyInfo with
 * WalletDataCenter's free time and coin count through createCommonBody and passes it to sendLog.
 * sendLog wraps the action id, name and body in a LogInfo, stamps the point and hands it to
 * emitTrackPoint. Each of the three extension functions first checks m__m; if that reports a
 * redirect for its index, the function returns the invocationDispatch result and skips its own
 * body.
 */
package app.track

import android.content.Context
import app.input.WalletDataCenter
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CommonTrackBodyInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.tracker.entities.LogInfo
import tracker.DeviceInfoProvider
import tracker.TrackLogicCenter
import tracker.emitTrackPoint

/**
 * While this is null, every function here runs its own body.
 */
@JvmField
var m__m: RuntimeDirector? = null

fun Context.createCommonBody() : CommonTrackBodyInfo {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect("-59c4c72f", 4)) {
        return runtimeDirector.invocationDispatch("-59c4c72f", 4, null, this) as CommonTrackBodyInfo
    }
    return CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
}

fun ActionType.trackAction(context: Context, isBackground : Boolean = false) {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect("-59c4c72f", 0)) {
        runtimeDirector.invocationDispatch("-59c4c72f", 0, null, this, context, isBackground)
        return
    }
    this.sendLog(context.createCommonBody(), isBackground)
}

fun <T : CommonTrackBodyInfo>ActionType.sendLog(info: T? = null, isBackground : Boolean = false) {
    val runtimeDirector = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect("-59c4c72f", 2)) {
        runtimeDirector.invocationDispatch("-59c4c72f", 2, null, this, info, isBackground)
        return
    }
    val builder = DeviceInfoProvider.trackPointBuilder()
    val logInfo = LogInfo<T>()
    logInfo.setActionId(this.actionId)
    logInfo.setActionName(this.actionName)

    // A null info leaves the body unset, so the log carries only the action id and name.
    if (info != null) {
        logInfo.setcBody(info)
    }

    builder.setLogInfo(logInfo)

    val point = builder.buildTrackPoint()
    // Whole seconds as a decimal string; integer division truncates, e.g. 12999 ms becomes "12".
    point.eventTime = (System.currentTimeMillis() / 1000).toString()

    val config = TrackLogicCenter.EmitterConfig()
    config.sendBackground = isBackground
    emitTrackPoint(point, config)
}

/** Sends one track log of type with info as its body (the same as type.sendLog(info)). */
fun <T : CommonTrackBodyInfo> trackEvent(type: ActionType, info: T) = type.sendLog(info)
