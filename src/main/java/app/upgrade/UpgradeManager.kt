/*
 * Runs the in-app upgrade flow as a process-wide singleton. The check methods store the caller's
 * context and flags, send a once-per-version strategy report, and pass a request to the lazily
 * built UpgradePresenter, which was created with this object as its UpgradeCallback.
 * onLatestRelease applies the stored dialog limits, shows an UpgradeDialog on an activity and
 * counts the showing, and reportStrategyData sends step events through the same presenter. A
 * connectivity callback, which must be registered and unregistered explicitly, resumes the shared
 * SodaDownloader when a network appears or is validated and cancels it when one is lost. Every
 * method first checks m__m; when it is set and isRedirect answers true for that method's id, the
 * call and its arguments go to invocationDispatch and the method's own body is skipped.
 */
package app.upgrade

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.download.SodaDownloader
import app.language2.LanguageManager
import app.log.SoraLog
import app.reddot.RedDotEvent
import app.upgrade2.UpgradePresenter
import app.upgrade.protocol.UpgradeCallback
import android.net.Uri
import app.util2.EventBus
import app.util.Md5Utils
import app.util2.putBoolean
import app.util2.putInt
import app.util2.putString
import com.didiglobal.booster.instrument.ShadowToast
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getAppVersion
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.installApk
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean
import com.landaren.zennorio.upgrade.manager.UpgradeHelper
import com.landaren.zennorio.upgrade.ui.UpgradeDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File

@SuppressLint("StaticFieldLeak")
object UpgradeManager : UpgradeCallback {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Changed only through setDownloading and read only through isDownloading; canUpgrade never
     * reads it.
     */
    private var downloading: Boolean = false
    /**
     * Holds the Context passed to the last startUpgradeCheck, and stays until the next call
     * replaces it. onLatestRelease uses it only if it is an AppCompatActivity and otherwise falls
     * back to the top activity.
     */
    private var currentContext: Context? = null

    /**
     * When true, onLatestRelease neither checks nor increments the per-strategy show count, so the
     * dialog appears on every qualifying response.
     */
    private var skipDialogLimit: Boolean = false
    /**
     * Read only in the no-update branch of onLatestRelease. checkUpgrade does not reset it, so it
     * keeps the value from the last startUpgradeCheck.
     */
    private var showNoUpdateToast: Boolean = false

    private var upgradeDialog: UpgradeDialog? = null

    /**
     * Prefix for a per-strategy counter in the default preferences, with the strategy id appended:
     * strategy 7 uses "upgrade_dialog_count_key7".
     */
    private var dialogCountKey = "upgrade_dialog_count_key"
    private var dialogShowTimeKey = "upgrade_dialog_show_time_key"

    /**
     * Step codes sent as ReportStrategyVoBean.step: 1 after a dialog is shown, 3 and 4 on the
     * first start check of a new app version. Code 2 is exposed only through getStepConfirm and
     * setStepConfirm.
     */
    private var stepDialogShown = 1
    private var stepConfirm = 2
    private var stepCheck = 3
    private var stepVersionReport = 4

    /**
     * One downloader instance shared by canUpgrade, getConfig, getUpgradeConfig and the network
     * callback, so all of them see the same download state.
     */
    private var upgradeConfig: SodaDownloader = SodaDownloader()

    /**
     * Assigned by checkAgreeUpdate just before the agree-check request is sent; this object only
     * stores it.
     */
    var agreeBlock: (() -> Unit)? = null

    /**
     * onLatestRelease writes each response's hasUpdate flag under this key in the default
     * preferences.
     */
    private var hasUpdateKey = "upgrade_dialog_has_update_key"

    /**
     * These two values are copied from the latest startUpgradeCheck and passed into every
     * UpgradeDialog. checkUpgrade leaves them as they are, so its dialogs reuse the last values
     * set.
     */
    private var dispatchTransNo: String = ""
    private var dispatchType: Int = 1

    /**
     * 开始升级检查
     *
     */
    fun startUpgradeCheck(
        context: Context,
        listener: UpdateListener?,
        skipDialogLimit: Boolean = false,
        showNoUpdateToast: Boolean = false,
        dispatchType: Int = 1,
        dispatchTransNo: String = ""
    ) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 11)) {
            director.invocationDispatch(
                "-4470f46d",
                11,
                this,
                context,
                listener,
                skipDialogLimit,
                showNoUpdateToast,
                dispatchType,
                dispatchTransNo
            )
            return
        }

        SoraLog.d("checkUpgrade")
        // Stored before the request goes out, because onLatestRelease reads them when the
        // presenter answers.
        this.dispatchType = dispatchType
        this.dispatchTransNo = dispatchTransNo

        // Reports run once per installed version. If "1.2.0" is stored and the app now reports
        // "1.3.0", steps 3 and 4 are sent and "1.3.0" is saved, so later checks skip them. On a
        // first run the default "" differs from the version, so the reports are sent.
        if (SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
                .getString("app_update_report_version_data_key", "") != getAppVersion()
        ) {
            // No strategy id is passed, so the default 0 makes reportStrategyData use the saved
            // app_update_strategy_id.
            reportStrategyData(getApplication(), stepCheck)
            reportStrategyData(getApplication(), stepVersionReport)

            // Saved after both reports are queued. Without this write, every check would send the
            // reports again.
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
                .putString("app_update_report_version_data_key", getAppVersion())
        }

        // These must be set before bindObserver, since the response handler reads them.
        this.currentContext = context
        this.skipDialogLimit = skipDialogLimit
        this.showNoUpdateToast = showNoUpdateToast

        // The listener goes inside the start request. The result comes back later through the
        // UpgradeCallback methods below.
        getRepository().bindObserver(UpgradeCallback.UpgradeStartRequest(listener))
    }

    /**
     * Unlike startUpgradeCheck, this takes no listener and keeps the stored context, flags and
     * dispatch values. On a version change it reports only step 4.
     */
    fun checkUpgrade() {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 13)) {
            director.invocationDispatch("-4470f46d", 13, this)
            return
        }
        SoraLog.d("checkUpgrade")

        if (SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
                .getString("app_update_report_version_data_key", "") != getAppVersion()
        ) {
            // Both check methods share the same version key, so whichever runs first on a new
            // version sends the report and the other then skips it.
            reportStrategyData(getApplication(), stepVersionReport)

            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE)
                .putString("app_update_report_version_data_key", getAppVersion())
        }

        getRepository().bindObserver(UpgradeCallback.CheckUpgradeRequest())
    }

    /**
     * 是否可以升级
     */
    fun canUpgrade(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 27)) {
            return director.invocationDispatch(
                "-4470f46d",
                27,
                this
            ) as Boolean
        }
        // This is based on the downloader's state, not the local downloading flag.
        return !upgradeConfig.isDownloading
    }

    /**
     * Returns false for a missing file or a blank expected hash. Otherwise it compares the strings
     * exactly, so any difference in letter case counts as a mismatch.
     */
    fun checkFileMd5(filePath: String, md5: String): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 26)) {
            return director.invocationDispatch(
                "-4470f46d",
                26,
                this,
                filePath,
                md5
            ) as Boolean
        }
        val file = File(filePath)
        if (!file.exists()) {
            SoraLog.d("download checkFileMd5 file not exist")
            return false
        }
        if (md5.isBlank()) {
            SoraLog.d("download checkFileMd5 md5 blank")
            return false
        }
        val fileMd5 = Md5Utils.fileMd5(file)
        SoraLog.d("download checkFileMd5 fileMd5:$fileMd5 md5:$md5")
        return fileMd5 == md5
    }

    /**
     * The path is recorded before the install starts, so getApkFilePath returns it once the
     * installer has taken over.
     */
    fun installApk(activity: Activity, filePath: String) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 23)) {
            director.invocationDispatch(
                "-4470f46d",
                23,
                this,
                activity,
                filePath
            )
            return
        }
        SoraLog.d("download installApk filePath : $filePath")
        setApkFilePath(filePath)
        activity.installApk(filePath)
    }

    /**
     * Unregisters only if a callback exists. Clearing the field lets a later
     * registerNetworkCallback register a fresh one; connectivityManager itself is kept.
     */
    fun stopNetworkListening() {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 17)) {
            director.invocationDispatch("-4470f46d", 17, this)
            return
        }
        networkCallback?.also {
            connectivityManager?.unregisterNetworkCallback(it)
        }
        networkCallback = null
    }

    /**
     * The block is stored before the request is bound, so it is already in place when the
     * presenter's reply arrives.
     */
    fun checkAgreeUpdate(block: () -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 15)) {
            director.invocationDispatch("-4470f46d", 15, this, block)
            return
        }
        SoraLog.d("checkAgreeUpdate")
        this.agreeBlock = block
        getRepository().bindObserver(UpgradeCallback.AgreeCheckRequest())
    }

    /**
     * 显示更新弹窗
     */
    override fun onLatestRelease(bean: LatestReleaseBean, listener: UpdateListener?) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 20)) {
            director.invocationDispatch(
                "-4470f46d",
                20,
                this,
                bean,
                listener
            )
            return
        }
        SoraLog.d("setLatestRelease $bean")
        // Written before any early return, so the key always holds the latest answer, including
        // "no update".
        SPUtils.getPreferences().putBoolean(hasUpdateKey, bean.data.hasUpdate)

        // 判断是否有最新版本
        if (!bean.data.hasUpdate) {
            SoraLog.d("hasUpdate is false")
            // The toast appears only when the last startUpgradeCheck asked for it. The listener is
            // told there is no upgrade either way.
            if (showNoUpdateToast) {
                ShadowToast.show(
                    Toast.makeText(
                        getApplication(),
                        LanguageManager.translate("upgrade_dialog_isnew"),
                        Toast.LENGTH_SHORT
                    )
                )
            }
            listener?.onNoUpgrade()
            return
        }

        if (!skipDialogLimit) {

            // Its return value is not used here.
            UpgradeHelper.getFirstShowTime(bean.data.strategyId)

            // Period type 0 caps the total showings for the strategy. With dialogNum 3 and a
            // stored count of 3, no dialog is shown. A dialogNum of 0 or less, or any other period
            // type, applies no cap.
            if (bean.data.dialogPeriodType == 0 && bean.data.dialogNum > 0) {
                val showTimes =
                    SPUtils.getPreferences().getInt(dialogCountKey + bean.data.strategyId, 0)
                if (showTimes >= bean.data.dialogNum) {
                    SoraLog.d("超过弹窗总次数")
                    listener?.onNoUpgrade()
                    return
                }
            } else if (bean.data.dialogPeriodType == 1 && bean.data.dialogNum > 0) {
                // Period type 1 compares UpgradeHelper's count of recorded showings within
                // dialogPeriod days for this strategy against dialogNum. Those showings are
                // recorded by recordShowTime below.
                val shows = UpgradeHelper.countShowsInDays(bean.data.dialogPeriod,
                    bean.data.strategyId
                )
                if (shows >= bean.data.dialogNum) {
                    SoraLog.d("周期内超过弹窗总次数")
                    listener?.onNoUpgrade()
                    return
                }
            }
        }


        // Takes the "url" query parameter of userDefined. If it is missing, the null becomes ""
        // when the dialog is built.
        val url =
            Uri.parse(bean.data.userDefined).getQueryParameter("url")

        // Uses the stored context if it is an AppCompatActivity, and otherwise the top activity.
        // If neither exists, the listener gets onNoUpgrade and nothing is shown, counted or
        // reported.
        val activity = currentContext as? AppCompatActivity
            ?: CloudApplication.app.getTopAppCompatActivity() ?: run { listener?.onNoUpgrade(); return }

        // 检查是否需要关闭已显示的弹窗
        if (upgradeDialog?.isShowing == true) {
            upgradeDialog?.dismiss()
        }

        // The new dialog replaces the stored reference. Any visible earlier one was dismissed
        // above, so this object keeps at most one showing.
        upgradeDialog = UpgradeDialog(
            activity,
            bean.data.dialogContent,
            bean.data.dialogTitle,
            bean.data.packageUrl,
            url ?: "",
            bean.data.packageSize,
            bean.data.updateType,
            dispatchType,
            bean.data.strategyId,
            bean.data.packageVersion,
            bean.data.packageMd5,
            listener,
            dispatchTransNo

        ).also { it.show() }

        // Called only after show(), so onReady means the dialog is on screen.
        listener?.onReady()

        // 更新弹窗展示次数和时间
        if (!skipDialogLimit) {
            val showTimes =
                SPUtils.getPreferences().getInt(dialogCountKey + bean.data.strategyId, 0) + 1
            SPUtils.getPreferences().putInt(dialogCountKey + bean.data.strategyId, showTimes)
            UpgradeHelper.recordShowTime(bean.data.strategyId)
        }

        // Passes the response's strategy id explicitly, so the saved app_update_strategy_id is not
        // used for step 1.
        reportStrategyData(getApplication(), stepDialogShown, bean.data.strategyId)
    }


    /**
     * 触发小红点
     */
    override fun showRedDot(bean: LatestReleaseBean) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 22)) {
            director.invocationDispatch(
                "-4470f46d",
                22,
                this,
                bean
            )
            return
        }
        SoraLog.d("setRedDot $bean")
        // Posts the red-dot event only when an update exists and writes no preference, unlike
        // onLatestRelease.
        if (bean.data.hasUpdate) {
            EventBus.post(RedDotEvent())
        }
    }

    override fun onBeanReceived(bean: BaseBean<Any>) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 21)) {
            director.invocationDispatch(
                "-4470f46d",
                21,
                this,
                bean
            )
            return
        }
    }

    /**
     * A null listener means the failure is dropped silently.
     */
    override fun notifyFailed(listener: UpdateListener?) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 14)) {
            director.invocationDispatch(
                "-4470f46d",
                14,
                this,
                listener
            )
            return
        }
        listener?.onFailed()
    }

    /**
     * A strategyId of 0 means "read the saved app_update_strategy_id", so an explicit id of 0
     * cannot be sent. The time is in whole seconds: 12_345_678 ms becomes 12_345.
     */
    fun reportStrategyData(context: Context, step: Int, strategyId: Int = 0) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 18)) {
            director.invocationDispatch(
                "-4470f46d",
                18,
                this,
                context,
                step,
                strategyId
            )
            return
        }
        SoraLog.d("reportStrategyData step :$step strategyId:$strategyId")
        val bean = ReportStrategyVoBean()
        bean.step = step
        if (strategyId == 0) {
            bean.strategy_id =
                SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_UPGRADE).getInt("app_update_strategy_id", 0)
        } else {
            bean.strategy_id = strategyId
        }
        bean.time = System.currentTimeMillis() / 1000
        getRepository().bindObserver(UpgradeCallback.ReportStrategyRequest(bean))
    }

    /**
     * Registers at most once. Further calls do nothing until stopNetworkListening clears
     * networkCallback. The request uses builder defaults with no extra filters added here.
     */
    fun registerNetworkCallback() {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 16)) {
            director.invocationDispatch(
                "-4470f46d",
                16,
                this
            )
            return
        }
        if (networkCallback == null) {
            networkCallback = NetworkCallbackImpl()
            val request = NetworkRequest.Builder().build()
            connectivityManager =
                (getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager?
            connectivityManager?.registerNetworkCallback(request, networkCallback!!)
        }
    }

    /**
     * Returns the lazy presenter, which is built on first use with this object as its callback.
     */
    fun getRepository(): UpgradePresenter {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 8)) {
            return director.invocationDispatch(
                "-4470f46d",
                8,
                this
            ) as UpgradePresenter
        }
        return repository
    }

    /**
     * The getters and setters below are plain field accessors behind the same redirect check.
     * Changing a key or step code affects only the code that reads that field afterwards.
     */
    fun getDialogShowTimeKey(): String {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 0)) {
            return director.invocationDispatch(
                "-4470f46d",
                0,
                this
            ) as String
        }
        return dialogShowTimeKey
    }

    fun setDialogShowTimeKey(value: String) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 1)) {
            director.invocationDispatch(
                "-4470f46d",
                1,
                this,
                value
            )
            return
        }
        dialogShowTimeKey = value
    }

    fun getStepConfirm(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 2)) {
            return director.invocationDispatch(
                "-4470f46d",
                2,
                this
            ) as Int
        }
        return stepConfirm
    }

    /**
     * Sets the step code that only this getter and setter pair exposes; no report in this object
     * sends it.
     */
    fun setStepConfirm(value: Int) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 3)) {
            director.invocationDispatch(
                "-4470f46d",
                3,
                this,
                value
            )
            return
        }
        stepConfirm = value
    }

    fun getStepCheck(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 4)) {
            return director.invocationDispatch(
                "-4470f46d",
                4,
                this
            ) as Int
        }
        return stepCheck
    }

    /**
     * Changes the step code that startUpgradeCheck sends on a version change.
     */
    fun setStepCheck(value: Int) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 5)) {
            director.invocationDispatch(
                "-4470f46d",
                5,
                this,
                value
            )
            return
        }
        stepCheck = value
    }

    fun getHasUpdateKey(): String {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 6)) {
            return director.invocationDispatch(
                "-4470f46d",
                6,
                this
            ) as String
        }
        return hasUpdateKey
    }

    /**
     * onLatestRelease writes the hasUpdate flag under the new key from then on; the value stored
     * under the old key stays where it is.
     */
    fun setHasUpdateKey(value: String) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 7)) {
            director.invocationDispatch(
                "-4470f46d",
                7,
                this,
                value
            )
            return
        }
        hasUpdateKey = value
    }

    /**
     * Returns the local flag, which can differ from the downloader's own isDownloading used by
     * canUpgrade.
     */
    fun isDownloading(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 9)) {
            return director.invocationDispatch(
                "-4470f46d",
                9,
                this
            ) as Boolean
        }
        return downloading
    }

    fun setDownloading(value: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 10)) {
            director.invocationDispatch(
                "-4470f46d",
                10,
                this,
                value
            )
            return
        }
        downloading = value
    }

    /**
     * Returns "" until installApk or setApkFilePath has stored a path.
     */
    fun getApkFilePath(): String {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 25)) {
            return director.invocationDispatch(
                "-4470f46d",
                25,
                this
            ) as String
        }
        return apkFilePath
    }

    fun setApkFilePath(value: String) {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 24)) {
            director.invocationDispatch(
                "-4470f46d",
                24,
                this,
                value
            )
            return
        }
        apkFilePath = value
    }

    fun getConfig(): SodaDownloader {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 28)) {
            return director.invocationDispatch(
                "-4470f46d",
                28,
                this
            ) as SodaDownloader
        }
        return upgradeConfig
    }

    @JvmStatic
    fun getUpgradeConfig(): SodaDownloader {
        val director = m__m
        if (director != null && director.isRedirect("-4470f46d", 29)) {
            return director.invocationDispatch(
                "-4470f46d",
                29,
                null
            ) as SodaDownloader
        }
        return upgradeConfig
    }

    private var connectivityManager: ConnectivityManager? = null

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Renaming the JVM getter avoids a clash between the property's generated getRepository() and
     * the explicit getRepository() function above.
     */
    @get:JvmName("lazyRepository")
    private val repository: UpgradePresenter by lazy {
        UpgradePresenter(this)
    }

    private var apkFilePath: String = ""

    /**
     * A nested, non-inner class. It reaches the manager only through getUpgradeConfig and has its
     * own m__m check under a separate id.
     */
    class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Resumes as soon as a network is reported, before it is validated.
         */
        override fun onAvailable(network: Network) {
            val director = m__m
            if (director != null && director.isRedirect("228296a2", 0)) {
                director.invocationDispatch("228296a2", 0, this, network)
                return
            }
            super.onAvailable(network)
            SoraLog.d("download NetworkCallbackImpl onAvailable")
            getUpgradeConfig().resume()
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            val director = m__m
            if (director != null && director.isRedirect("228296a2", 2)) {
                director.invocationDispatch(
                    "228296a2",
                    2,
                    this,
                    network,
                    networkCapabilities
                )
                return
            }
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Only validated networks resume the download; Wi-Fi versus other transports changes
            // only the log text. This can fire repeatedly as capabilities change, so resume may be
            // called many times.
            when {
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) -> {
                    when {
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                            SoraLog.d("download NetworkCallbackImpl wifi网络已连接")
                        }
                        else -> SoraLog.d("download NetworkCallbackImpl 移动网络已连接")
                    }
                    getUpgradeConfig().resume()
                }
            }
        }

        /**
         * Cancels the shared download whenever any tracked network is lost, even if another
         * network is still connected.
         */
        override fun onLost(network: Network) {
            val director = m__m
            if (director != null && director.isRedirect("228296a2", 1)) {
                director.invocationDispatch("228296a2", 1, this, network)
                return
            }
            super.onLost(network)
            SoraLog.d("download NetworkCallbackImpl onLost")
            getUpgradeConfig().cancel()
        }
    }
}
