/*
 * Connects this Unity-hosting Activity to the Combo game SDK: onCreate registers a back-press
 * handler, points UnityPlayer at this Activity, installs an observer for Unity-bound messages and
 * a callback interceptor, initializes the SDK with region and language settings, and starts the
 * account module once the user agreement is accepted. Combo results are routed through the
 * interceptor either straight to Unity or to the TorviNor holder. Every later lifecycle callback
 * is forwarded to ComboForUnity after the platform's own handling, and onDestroy undoes the
 * observer and Activity registrations made in onCreate.
 */
package app.combo

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import app.telemetry.BaseActivity2
import config.AppConfig
import app.input.UserSession
import app.input.WalletDataCenter
import app.log.SoraLog
import service.ServiceLocator
import app.util.AppContext
import app.web.RuntimeConfigManager
import com.landaRen.support.utils.GsonUtils
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.torvinor.ComboForUnity
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

/**
 * Gamecloud SDK Activity
 **/
abstract class ComboBaseActivity : BaseActivity2() {

    /**
     * Starts the account module only when the stored agreement version equals the current app
     * version. On success, it publishes the device id and fingerprint to WalletDataCenter.
     */
    fun callRealInitIfAgreeUserAgreement(){
        // An agreement accepted under an older version does not count, so this check fails again
        // after every version change until the user agrees anew.
        if (SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getString("comm_app_first_run_dia_agree_new", "") != AppContext.getVersionName()) {
            return
        }
        //用户已同意当前版本的协议时才初始化
        TorviNorHolderFactory.getTorviNorHolder()
            ?.safeInit(object : IAccountModule.IAccountModuleInitCallback {

                override fun onSuccess(message: String) {
                    // A null info object or deviceId is stored as an empty uid rather than
                    // skipped, and likewise a missing fingerprint becomes an empty token.
                    WalletDataCenter.setUid(MHYCombo.info()?.deviceId ?: "")
                    val fingerprint = BranoMexProxy.getInstance()?.getDeviceFingerprint() ?: ""
                    WalletDataCenter.setToken(fingerprint)
                }

                override fun onFailed(code: Int, exception: Exception) {

                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is enabled and tied to this Activity's lifecycle, so back presses go to
        // ComboForUnity instead of the default handling.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ComboForUnity.onBackPressed()
            }
        })
        //设置 unity 的 Current Activity
        UnityPlayer.currentActivity = this
        //设定combo监听
        TorviNorManager.instance.setObserver(unitySendObserver)
        
        //拦截 Combo 回调：init 的 login 结果直接发给 unity，其余交给 holder 处理
        MHYCombo.registerCallbackInterceptor(object : ICallbackInterceptor {
            override fun intercept(result: InvokeResult) {
                // A null holder gives a null dispatch name, which falls to the else branch, where
                // the safe call also does nothing.
                val holder = TorviNorHolderFactory.getTorviNorHolder()?.getComboInvokeResultDispatchName(result);
                        SoraLog.debug("ComboBaseActivity: registerCallbackInterceptor intercept: invokeName=${result.invokeName}, dispatchName=${holder}")
                // Only the init result whose dispatch name is "login" bypasses the holder; for
                // example, invokeName "init" with dispatch "pay" is still passed to
                // invokeResultProcess.
                if ("init" == result.invokeName && "login" == holder) {
                    val json2 = JSONObject()
                    val map = HashMap<String, Any?>()
                    map["ret"] = result.returnCode
                    map["msg"] = result.returnMessage
                    // A null result payload is replaced by a bare object so the "data" key is
                    // always present in the serialized map.
                    map["data"] = result.data ?: Any()
                    json2.putOpt("index", result.invokeIndex)
                    // The map is serialized to a string and nested inside the outer JSON, giving
                    // roughly {"index":3,"data":"{...ret,msg,data...}"}, so the receiver must
                    // parse twice.
                    json2.putOpt("data", GsonUtils.toString(map))
                    TransferBridgeFactory.loadITransferBridge().sendMessage("MiHoYoSDK", "OnInitResponse", json2.toString())
                } else {
                    // 其它回调交给 TorviNorHolder 处理
                    TorviNorHolderFactory.getTorviNorHolder()?.invokeResultProcess(result);
                }
            }
        })
        // The interceptor is registered before MHYCombo.init below, so init's own result passes
        // through it.
        TransferBridgeFactory.loadITransferBridge().init(this)

        //初始化ComboSdk
        //region语言
        val region = if (AppConfig.isOversea) {
            // Overseas builds take the resolved game language; other builds always use the fixed
            // value, which lowercases to "zh-cn".
            CloudDefaultConfig.resolveGameLanguage(this).lowercase(Locale.ROOT)
        } else {
            "zh-CN".lowercase(Locale.getDefault())
        }
        //获取当前语言
        val curLang = LanguageUtils.getSystemLanguageStandardCode(this, true)
            .lowercase(Locale.ROOT)

        // The system language feeds only the agreement web page, while region above decides the
        // SDK init language.
        val extraParam = mapOf(
            "userAgreementWebLanguage" to curLang,
        )
        SoraLog.debug("MHYCombo.init: lang = $region, extParams = $extraParam")

        MHYCombo.init(
            RuntimeConfigManager.getConfig().miHoYoSdkEnv,
            "hk4e_global",
            region,
            extraParam
        );
        // Combo兼容代码
        ServiceLocator.comboCompact?.updateActivity(this)
        // 云游戏画面的水印
        MHYCombo.watermarkModule()?.setGameActivity(this)

        // 设置游戏版本
        MHYCombo.info()?.setGameVersion(AppContext.getVersionName())

        UserSession.setSignKey(SDKInfo.envInfo.appKey)

        //用户已同意协议时初始化账号模块
        callRealInitIfAgreeUserAgreement();
    }

    /**
     * Created with the instance, before onCreate, and the same object is passed to setObserver and
     * removeObserver, so the removal in onDestroy matches.
     */
    val unitySendObserver = object : TorviNorManager.TorviNorObserver() {
        override fun onUnitySend(message: String) {
            super.onUnitySend(message)
            handleUnityMessage(message)
        }
    }
    
    /**
     * Receives each message the TorviNor manager sends toward Unity, after the base observer's
     * handling has run.
     */
    abstract fun handleUnityMessage(message: String)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        ComboForUnity.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ComboForUnity.onAttachedToWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        ComboForUnity.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()

        ComboForUnity.onDestroy()

        // Unregistering before clearing currentActivity stops further Unity messages from reaching
        // a destroyed Activity.
        TorviNorManager.instance.removeObserver(unitySendObserver)
        UnityPlayer.currentActivity = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        ComboForUnity.onDetachedFromWindow()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        ComboForUnity.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()

        ComboForUnity.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The spread copies the Array<out String> into a new Array<String> of the type
        // ComboForUnity takes.
        ComboForUnity.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onRestart() {
        super.onRestart()

        ComboForUnity.onRestart()
    }

    override fun onResume() {
        super.onResume()

        ComboForUnity.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        ComboForUnity.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        ComboForUnity.onStart()
    }

    override fun onStop() {
        super.onStop()

        ComboForUnity.onStop()
    }
}
