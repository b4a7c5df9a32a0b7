package com.landaren.zennorio.interfaces.sdkholder

import android.app.Application
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import service.ServiceProvider
import app.patch.ExecutingCloudSdkPatchDialogConfig as CloudSdkPatchDialogConfig
import app.error.ErrorDialogCreator as ErrorCodeMapper
import sdk.GetNodeListCallback
import sdk.SdkInitCallback
import sdk.UpdatePluginCallback
import Shared.EmptyArgs

/**
 * The annotation names SdkHolderService as the interface this class is offered for, and every
 * member below overrides a member of that interface.
 */
@ServiceProvider(SdkHolderService::class)
class WlSdkHolderServiceNoop : SdkHolderService {

    /**
     * Returns "" unless redirected by index 21. A redirected handler must return a non-null
     * String, or the cast fails at the call site.
     */
    override fun getBizData(): String {
        // The hook is read once into a local so the null check, isRedirect and invocationDispatch
        // all use the same instance even if m__m is reassigned while the method runs. Every method
        // below repeats this step.
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",21)){
            // Spreading the shared empty array passes no arguments through the vararg parameter,
            // matching this method's empty parameter list.
            runtimeDirector.invocationDispatch("515ea0d3",21,this, *EmptyArgs.EMPTY) as String
        }else {
            ""
        }
    }

    override fun getExtData(): String {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",22)){
            runtimeDirector.invocationDispatch("515ea0d3",22,this, *EmptyArgs.EMPTY) as String
        }else {
            ""
        }
    }

    /**
     * The built-in name "Noop" is what callers see whenever no hook claims index 1. It is one of
     * the few defaults that is not an empty value.
     */
    override fun providerName(): String {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",1)){
            runtimeDirector.invocationDispatch("515ea0d3",1,this, *EmptyArgs.EMPTY) as String
        }else {
            "Noop"
        }
    }

    /**
     * Index 0 belongs to init. Indices are not in declaration order, so each method has to keep
     * its own number for the hook to route calls correctly.
     */
    override fun init(viewModel: ViewModel, transNo: String, enable: Boolean) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",0)){
            // Arguments are packed in parameter order (viewModel, transNo, enable). The hook
            // receives them positionally, so reordering them here would change what a handler
            // sees.
            runtimeDirector.invocationDispatch("515ea0d3",0,this, *arrayOf(viewModel,transNo,enable))
        }else {
        }
    }

    override fun sdkInit(application: Application) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",2)){
            // A single argument is passed directly instead of through arrayOf. Either form reaches
            // the vararg as a one-element argument list.
            runtimeDirector.invocationDispatch("515ea0d3",2,this, application)
        }else {
        }
    }

    override fun sdkInitWhenLaunch(sdkInitCallback: SdkInitCallback?) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",3)){
            runtimeDirector.invocationDispatch("515ea0d3",3,this, *arrayOf(sdkInitCallback))
        }else {
        }
    }

    override fun setSdkRuntimeEnvironment(areaId: Int, environment: Int,
                                          userId: String, deviceId: String) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",4)){
            runtimeDirector.invocationDispatch("515ea0d3",4,this, *arrayOf(areaId,environment,userId,deviceId))
        }else {
        }
    }

    override fun startGame(surfaceView: FrameLayout, gameData: String) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",5)){
            runtimeDirector.invocationDispatch("515ea0d3",5,this, *arrayOf(surfaceView,gameData))
        }else {
        }
    }

    override fun showErrorCode(
        code: Int,
        alicode: String?,
        msg: String?,
        errorFunc: String,
        delay: Int
    ) {
        // With no hook, nothing is shown and the delay is ignored. The call simply returns.
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",6)){
            runtimeDirector.invocationDispatch("515ea0d3",6,this, *arrayOf(code,alicode,msg,errorFunc,delay))
        }else {
        }
    }

    override fun reconnect() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",7)){
            runtimeDirector.invocationDispatch("515ea0d3",7,this, *EmptyArgs.EMPTY)
        }else {
        }
    }

    override fun simulateTap() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",8)){
            runtimeDirector.invocationDispatch("515ea0d3",8,this, *EmptyArgs.EMPTY)
        }else {
        }
    }

    override fun setFps(fps: Int) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",9)){
            runtimeDirector.invocationDispatch("515ea0d3",9,this, fps)
        }else {
        }
    }

    /**
     * Reports false by default. A redirected handler returning null would fail the non-null
     * Boolean cast, so it must always answer true or false.
     */
    override fun setQosPolicy(policy: Int): Boolean {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",10)){
            runtimeDirector.invocationDispatch("515ea0d3",10,this, policy) as Boolean
        }else false
    }

    /**
     * This follows the same pattern as setQosPolicy under index 11, with the same false default
     * and the same non-null cast requirement.
     */
    override fun setGraphicsMode(mode: Int): Boolean {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",11)){
            runtimeDirector.invocationDispatch("515ea0d3",11,this, mode) as Boolean
        }else false
    }

    override fun setBitrate(minBitrate: Int, maxBitrate: Int) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",12)){
            runtimeDirector.invocationDispatch("515ea0d3",12,this, *arrayOf(minBitrate,maxBitrate))
        }else {
        }
    }

    override fun switchDataRetransmission(flag: Boolean) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",13)){
            runtimeDirector.invocationDispatch("515ea0d3",13,this, flag)
        }else {
        }
    }

    override fun openAutoReconnectServer(flag: Boolean) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",14)){
            runtimeDirector.invocationDispatch("515ea0d3",14,this, flag)
        }else {
        }
    }

    override fun setVideoScreen(type: Int) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",15)){
            runtimeDirector.invocationDispatch("515ea0d3",15,this, type)
        }else {
        }
    }

    override fun openSensor(flag: Boolean) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",16)){
            runtimeDirector.invocationDispatch("515ea0d3",16,this, flag)
        }else {
        }
    }

    override fun switchForwardErrorCorrection(flag: Boolean) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",17)){
            runtimeDirector.invocationDispatch("515ea0d3",17,this, flag)
        }else {
        }
    }

    /**
     * The property getters use the same redirect check as the methods. A value of 0 comes back
     * when index 18 is not redirected, and the result is read fresh on every access.
     */
    override val gamePluginSDKVersionCode: Int
        get() {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",18)){
            runtimeDirector.invocationDispatch("515ea0d3",18,this, *EmptyArgs.EMPTY) as Int
        }else 0
    }

    /**
     * The same pattern applies under index 19. The fallback is an empty string, and a redirected
     * value must be a non-null String.
     */
    override val sdkVer: String
        get() {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",19)){
            runtimeDirector.invocationDispatch("515ea0d3",19,this, *EmptyArgs.EMPTY) as String
        }else {
            ""
        }
    }

    /**
     * Index 20 falls back to 0. Callers cannot tell this default apart from a real value of 0
     * returned by a hook.
     */
    override val mediaCodecType: Int
        get() {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",20)){
            runtimeDirector.invocationDispatch("515ea0d3",20,this, *EmptyArgs.EMPTY) as Int
        }else 0
    }

    /**
     * Unlike most methods here, the default path still answers the callback, so a caller waiting
     * on it gets a reply with two nulls.
     */
    override fun getNodeList(params: String, getNodeListCallback: GetNodeListCallback) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",23)){
            runtimeDirector.invocationDispatch("515ea0d3",23,this, *arrayOf(params,getNodeListCallback))
            // This return keeps the redirected path from also reaching the fallback below. Without
            // it, the callback would fire a second time with nulls after the handler ran.
            return
        }
        getNodeListCallback.onSuccess(null, null)
    }

    /**
     * On the default path the callback is never invoked, unlike in getNodeList. The same holds for
     * updateSdk and rollbackSdk.
     */
    override fun updatePlugin(patch: File, patchVersion: Long, patchInfo: String,
                              updatePluginCallback: UpdatePluginCallback) {
        // The file and the Long version are boxed into the argument array together with the
        // callback, in parameter order.
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",24)){
            runtimeDirector.invocationDispatch("515ea0d3",24,this, *arrayOf(patch,patchVersion,patchInfo,updatePluginCallback))
        }else {
        }
    }

    override fun uninstallPlugin() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",25)){
            runtimeDirector.invocationDispatch("515ea0d3",25,this, *EmptyArgs.EMPTY)
        }else {
        }
    }

    override fun updateSdk(patchVersion: String, workPath: String, updateFile: String,
                           updatePluginCallback: UpdatePluginCallback) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",26)){
            runtimeDirector.invocationDispatch("515ea0d3",26,this, *arrayOf(patchVersion,workPath,updateFile,updatePluginCallback))
        }else {
        }
    }

    override fun rollbackSdk(workPath: String, updatePluginCallback: UpdatePluginCallback) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",27)){
            runtimeDirector.invocationDispatch("515ea0d3",27,this, *arrayOf(workPath,updatePluginCallback))
        }else {
        }
    }

    /**
     * Index 28 falls back to false.
     */
    override fun canCloudSdkPatchAlert(): Boolean {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",28)){
            runtimeDirector.invocationDispatch("515ea0d3",28,this, *EmptyArgs.EMPTY) as Boolean
        }else false
    }

    /**
     * This method uses index 30 while showCloudSdkPatchDialogCallback below uses 29, so the
     * numbering does not follow declaration order. The cast targets a nullable type, so a handler
     * may return null, which is also the default.
     */
    override fun getCloudSdkPatchDialogConfig(): CloudSdkPatchDialogConfig? {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",30)){
            runtimeDirector.invocationDispatch("515ea0d3",30,this, *EmptyArgs.EMPTY) as CloudSdkPatchDialogConfig?
        }else null
    }

    /**
     * With no hook, this method is an empty call.
     */
    override fun showCloudSdkPatchDialogCallback() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",29)){
            runtimeDirector.invocationDispatch("515ea0d3",29,this, *EmptyArgs.EMPTY)
        }else {
        }

    }

    override fun keepAliveForGame() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",31)){
            runtimeDirector.invocationDispatch("515ea0d3",31,this, *EmptyArgs.EMPTY)
        }else {
        }

    }

    /**
     * The two Doubles are boxed into the argument array in x, y order.
     */
    override fun setCustomSensorParameter(x: Double, y: Double) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",32)){
            runtimeDirector.invocationDispatch("515ea0d3",32,this, *arrayOf(x,y))
        }else {
        }

    }

    /**
     * info may be null, and a null element is passed through the array unchanged.
     */
    override fun sendMsgToGame(info: String?, name: String) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",33)){
            runtimeDirector.invocationDispatch("515ea0d3",33,this, *arrayOf(info,name))
        }else {
        }

    }

    override fun sendEditMsgToGame(info: String, isFinal: Boolean) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",34)){
            runtimeDirector.invocationDispatch("515ea0d3",34,this, *arrayOf(info,isFinal))
        }else {
        }

    }

    override fun exitGame(reason: Int, code: Int) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",35)){
            runtimeDirector.invocationDispatch("515ea0d3",35,this, *arrayOf(reason,code))
        }else {
        }

    }

    override fun noOperationEnd() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",36)){
            runtimeDirector.invocationDispatch("515ea0d3",36,this, *EmptyArgs.EMPTY)
        }else {
        }

    }

    /**
     * Returns null unless index 37 is redirected. The nullable cast lets a handler return null as
     * well.
     */
    override fun obtainErrorCodeMapper(): ErrorCodeMapper? {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",37)){
            runtimeDirector.invocationDispatch("515ea0d3",37,this, *EmptyArgs.EMPTY) as ErrorCodeMapper?
        }else null
    }

    override fun enableSuperResolution(enable: Boolean) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",38)){
            runtimeDirector.invocationDispatch("515ea0d3",38,this, enable)
        }else {
        }

    }

    /**
     * The result comes either from the handler, which must return a non-null VideoPipelineResult,
     * or from that type's empty() factory.
     */
    override fun probePipeline(resolution: IntArray): SdkHolderService.VideoPipelineResult {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",39)){
            // The IntArray is wrapped in arrayOf, so the hook receives it as a single argument
            // rather than as separate ints.
            return runtimeDirector.invocationDispatch("515ea0d3",39,this, *arrayOf(resolution)) as SdkHolderService.VideoPipelineResult
        }
        return SdkHolderService.VideoPipelineResult.empty()
    }

    override fun openSuperResolution(open: Boolean) {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",40)){
            runtimeDirector.invocationDispatch("515ea0d3",40,this, open)
        }else {
        }

    }

    override fun resetAllTouch() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",41)){
            runtimeDirector.invocationDispatch("515ea0d3",41,this, *EmptyArgs.EMPTY)
        }else {
        }

    }

    /**
     * Returns false unless index 42 is redirected. A handler must return a non-null Boolean.
     */
    override fun processGenericMotionEvent(event: MotionEvent): Boolean {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",42)){
            runtimeDirector.invocationDispatch("515ea0d3",42,this, event) as Boolean
        }else false
    }

    /**
     * Key events follow the same false default under index 43.
     */
    override fun processKeyEvent(event: KeyEvent): Boolean {
        val runtimeDirector = m__m
        return if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",43)){
            runtimeDirector.invocationDispatch("515ea0d3",43,this, event) as Boolean
        }else false
    }

    override fun cloudSdkExitGame() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",44)){
            runtimeDirector.invocationDispatch("515ea0d3",44,this, *EmptyArgs.EMPTY)
        }else {
        }

    }

    override fun onForeground() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",45)){
            runtimeDirector.invocationDispatch("515ea0d3",45,this, *EmptyArgs.EMPTY)
        }else {
        }

    }

    override fun onBackground() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",46)){
            runtimeDirector.invocationDispatch("515ea0d3",46,this, *EmptyArgs.EMPTY)
        }else {
        }

    }

    /**
     * Here the fallback runs the interface's own default body instead of an empty branch, so that
     * body runs whenever no hook is installed.
     */
    override fun rfInterfereNotice() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",47)){
            runtimeDirector.invocationDispatch("515ea0d3",47,this, *EmptyArgs.EMPTY)
            // This return stops the interface default from also running after a redirected call.
            return
        }
        super.rfInterfereNotice()
    }

    override fun onPopNotificationEnd() {
        val runtimeDirector = m__m
        if(runtimeDirector!=null&&runtimeDirector.isRedirect("515ea0d3",48)){
            runtimeDirector.invocationDispatch("515ea0d3",48,this, *EmptyArgs.EMPTY)
            return
        }
        // As in rfInterfereNotice, the interface default body runs only when index 48 is not
        // redirected.
        super.onPopNotificationEnd()
    }

    companion object {

        // Hotfix redirect hook, assigned by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
