/*
 * Singleton that keeps the list of registered experiments, builds the HTTP stack in init and
 * answers lookups against that list by id, by name or by a matcher predicate. Async lookups made
 * too early are queued in one of two maps keyed by matcher. pendingCallbacks is drained at the end
 * of init, and pendingLatestCallbacks is drained when the shared fetch callback fires. Each drain
 * hands a queued callback the data of the first registered experiment its matcher accepts, or null
 * if none does. init must run first, because most members read lateinit state it sets.
 */
package abtest

import android.app.Application
import android.content.pm.PackageManager
import app.log.SoraLog
import retrofit2.converter.gson.GsonConverterFactory
import com.landaren.sora.sdk.abtest.bean.ABTestParam
import com.landaren.sora.sdk.abtest.bean.AbTestApi
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean
import core.ExperimentCallback
import core.AbTestManager as ExperimentManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * SDK 初始化管理者
 *
 * @property retrofit Retrofit 相关操作
 * @property api 各个版本请求地址实例
 */
internal object AbTestManager : AbTestFacade {

    const val TAG = "AbTest"

    const val CONNECT_TIMEOUT_MILLIS = 5000L

    lateinit var retrofit: Retrofit

    lateinit var api: AbTestApi

    /**
     * Volatile so that callers on other threads see init finish. It also makes a second init
     * return early.
     */
    @Volatile
    private var initialized = false

    /**
     * Set only by the fetch callback, whether or not the fetch succeeded. Until then, latest-data
     * requests are queued.
     */
    @Volatile
    private var latestFetched = false

    /**
     * Replaced on each fetchExperiments call, so only the most recent caller is notified.
     */
    private var initCallback: ((List<AbTestBean?>) -> Unit)? = null

    private lateinit var mExpManager: ExperimentManager

    lateinit var deviceId: String

    lateinit var application: Application

    var lastUpdateTime = 0L

    lateinit var appId: String

    lateinit var appToken: String

    lateinit var params: ArrayList<ABTestParam>

    private var listener: ChangeListener? = null

    val isDebug: Boolean
        get() = api.isDebug

    fun setListener(listener: ChangeListener) {
        this.listener = listener
    }

    /**
     * Unlike setListener, this accepts null to clear the listener.
     */
    fun setNullableListener(listener: ChangeListener?) {
        this.listener = listener
    }

    fun getListener(): ChangeListener? {
        return listener
    }

    /**
     * CopyOnWriteArrayList: each forEach walks a snapshot, so concurrent additions do not disturb
     * an ongoing lookup.
     */
    val expList = CopyOnWriteArrayList<RegisterExpBean>()

    /**
     * Keys are matcher instances. Neither matcher class overrides equals, so two matchers for the
     * same id are separate entries, while reusing one instance overwrites its earlier callback.
     */
    private val pendingCallbacks =
        ConcurrentHashMap<(RegisterExpBean) -> Boolean, (AbTestBean?) -> Unit>()

    private val pendingLatestCallbacks =
        ConcurrentHashMap<(RegisterExpBean) -> Boolean, (AbTestBean?) -> Unit>()

    /**
     * Created lazily and passed to every fetchExperimentsAsync call. It reports the data of every
     * registered experiment, nulls included, then drains the latest-data queue.
     */
    val callback by lazy {
        ExperimentCallback { isSuccess ->
            SoraLog.debug(TAG, "当前最新结果获取是否成功:$isSuccess")
            latestFetched = true
            initCallback?.invoke(ArrayList<AbTestBean?>().apply {
                expList.forEach { equal ->
                    add(equal.data)
                }
            })
            processPendingCallbacks(pendingLatestCallbacks)
        }
    }

    /**
     * Null or empty input gives an empty list, and blank keys are dropped: {"a" to "1", " " to
     * "2"} gives [ABTestParam("a", "1")].
     */
    private fun parseParams(params: HashMap<String, String>?): ArrayList<ABTestParam> {
        if (!params.isNullOrEmpty()) {
            val list = arrayListOf<ABTestParam>()
            params.entries.filter { !it.key.isBlank() }.forEach {
                list.add(ABTestParam(it.key, it.value))
            }
            return list
        }

        return arrayListOf()
    }

    /**
     * 查询当前实验是否已经准备好
     *
     * @return 是否准备好
     */
    override fun isReady(): Boolean {
        // Delegates to the experiment manager, so it throws if init has not run.
        return mExpManager.syncExperiments()
    }

    override fun getLatestExperimentDataAsync(
        compared: (RegisterExpBean) -> Boolean,
        resultCallback: (AbTestBean?) -> Unit
    ) {
        SoraLog.debug(TAG, "asyncGetLatestExperimentData:是否已经初始化：$initialized 是否完成了最新结果的获取$latestFetched")
        if (latestFetched) {
            val result = expList.firstOrNull {
                compared(it)
            }
            SoraLog.debug(TAG, "asyncGetLatestExperimentData:结果是否存在：${result != null}")
            // If no registered experiment matches, resultCallback is not invoked at all.
            result?.let {
                resultCallback.invoke(it.data)
            }
        } else {
            pendingLatestCallbacks[compared] = resultCallback
            // Checks again after queuing, in case the fetch finished between the first check and
            // the put. Because each entry is taken out with remove, a callback runs at most once
            // even if two drains overlap.
            if (latestFetched) {
                processPendingCallbacks(pendingLatestCallbacks)
            }
        }
    }


    override fun getExperimentList(): List<RegisterExpBean> {
        // Returns a copy, so callers cannot change the registered list.
        return ArrayList(expList)
    }

    override fun clear() {
        mExpManager.clearCache()
    }

    override fun getExperimentByName(name: String): AbTestBean? {
        return expList.firstOrNull {
            // Requires isInExperiment, unlike getExperimentById.
            it.name == name && it.data?.code?.isInExperiment == true
        }?.data
    }

    override fun init(
        application: Application,
        deviceId: String,
        apiHost: AbTestApi,
        expList: List<RegisterExpBean>,
        params: HashMap<String, String>,
        builder: OkHttpClient.Builder?,
        retryCount: Int,
        appId: String?,
        appToken: String?,
        callback: ((List<AbTestBean?>) -> Unit)?
    ) {
        // A repeated call returns silently and ignores its new arguments.
        if (initialized) return

        this.application = application

        // 设置设备ID
        this.deviceId = deviceId

        // 设置自定义参数
        this.params = parseParams(params)

        // 获取Apk属性
        val info =
            application.packageManager.getApplicationInfo(
                application.packageName,
                PackageManager.GET_META_DATA
            )

        this.api = apiHost

        // 设置AppId，未传入时从 meta-data 读取
        this.appId = if (appId.isNullOrEmpty()) {
            if (apiHost.isDebug)
                // Debug or release meta-data key is chosen by apiHost.isDebug. If the key is
                // absent, !! throws NullPointerException and init aborts before initialized is
                // set.
                info.metaData["MIHOYO_ABTEST_DEBUG_APP_ID"]?.toString()!!
            else
                info.metaData["MIHOYO_ABTEST_APP_ID"]?.toString()!!
        } else {
            appId
        }

        // 设置AppToken，未传入时从 meta-data 读取
        this.appToken = if (appToken.isNullOrEmpty()) {
            if (apiHost.isDebug)
                info.metaData["MIHOYO_ABTEST_DEBUG_APP_TOKEN"]?.toString()!!
            else
                info.metaData["MIHOYO_ABTEST_APP_TOKEN"]?.toString()!!
        } else {
            appToken
        }

        // 注册ab配置
        this.expList.addAll(expList)

        // A caller-supplied builder is modified in place: the timeout and logging interceptor are
        // added to it. Bodies are logged only in debug mode.
        val innerClient = (builder ?: OkHttpClient.Builder())
            .connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .addNetworkInterceptor(
                HttpLoggingInterceptor()
                    .apply {
                        level = if (apiHost.isDebug)
                            HttpLoggingInterceptor.Level.BODY
                        else
                            HttpLoggingInterceptor.Level.NONE
                    }
            )
            .build()

        // 初始化网络请求
        retrofit = Retrofit.Builder()
            .client(innerClient)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(apiHost.url)
            .build()

        mExpManager = ExperimentManager(retrofit).apply {
            this.retryCount = retryCount
        }

        // Set before the pending queue is drained, so later async calls answer directly instead of
        // queuing.
        initialized = true

        // Runs before the fetch, so queued callbacks get whatever data the registered beans hold
        // at this point, and unmatched ones get null.
        processPendingCallbacks(pendingCallbacks)

        fetchExperiments(callback)
    }

    /**
     * Needs init first, because mExpManager is lateinit.
     */
    override fun fetchExperiments(fetchCallback: ((List<AbTestBean?>) -> Unit)?) {
        this.initCallback = fetchCallback
        mExpManager.fetchExperimentsAsync(callback)
    }

    /**
     * 内部数据回调接口
     */
    interface ChangeListener {
        fun onChanged(oldBean: AbTestBean, newBean: AbTestBean)
    }

    override fun getExperimentById(id: Int): AbTestBean? {
        // Matches the id only, with no isInExperiment check.
        return expList.firstOrNull {
            (if (isDebug) it.debugId else it.releaseId) == id
        }?.data
    }

    override fun getExperimentDataAsync(
        compared: (RegisterExpBean) -> Boolean,
        resultCallback: (AbTestBean?) -> Unit
    ) {
        SoraLog.debug(TAG, "asyncGetExperimentData:是否已经初始化：$initialized")
        if (initialized) {
            val result = expList.firstOrNull {
                compared(it)
            }
            SoraLog.debug(TAG, "asyncGetExperimentData:结果是否存在：${result != null}")
            result?.let {
                resultCallback.invoke(it.data)
            }
        } else {
            pendingCallbacks[compared] = resultCallback
            // Same recheck as in getLatestExperimentDataAsync, covering init completing during the
            // put.
            if (initialized) {
                processPendingCallbacks(pendingCallbacks)
            }
        }
    }

    /**
     * 将队列中异步的实验结果取出，并执行对应的回调
     */
    private fun processPendingCallbacks(
        map: ConcurrentHashMap<(RegisterExpBean) -> Boolean, (AbTestBean?) -> Unit>
    ) {
        // Matching runs first. Whatever stays queued then receives null, so the map is empty after
        // a drain.
        matchPendingCallbacks(map)
        map.keys.forEach { k ->
            map.remove(k)?.invoke(null)
        }
    }

    private fun matchPendingCallbacks(
        map: ConcurrentHashMap<(RegisterExpBean) -> Boolean, (AbTestBean?) -> Unit>
    ) {
        SoraLog.debug(TAG, "处理异步获取实验结果的任务,还存在${map.size}个异步任务等待处理")
        // Experiments are visited in registration order, and a matched entry is removed. With a
        // matcher for id 7 and beans A(7) then B(7), the callback gets A's data only.
        expList.forEach { expBean ->
            val compared = map.keys.filter {
                it.invoke(expBean)
            }
            SoraLog.debug(TAG, "实验${expBean.name}是否存在异步任务:${compared.isNotEmpty()}")
            compared.forEach {
                map.remove(it)?.invoke(expBean.data)
            }
        }
    }

}
