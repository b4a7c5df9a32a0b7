package core

import android.content.Context
import com.google.gson.Gson
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RequestBean
import app.log.SoraLog
import api.AbTestApi
import retrofit2.Retrofit
import signing.RequestSigner
import java.util.concurrent.Executors

class AbTestManager(retrofit: Retrofit) : AbTestService {
    private val executor = Executors.newCachedThreadPool()
    private val api = retrofit.create(AbTestApi::class.java)
    private val gson = Gson()
    /**
     * Each async fetch makes up to retryCount + 1 requests, so the default of 3 allows four.
     */
    var retryCount = MAX_RETRY_COUNT
    private val prefs by lazy {
        abtest.AbTestManager.application.getSharedPreferences(
            "MIHOYO_AB_TEST_SP",
            Context.MODE_PRIVATE
        )
    }
    /**
     * This is built once and reused. For example, ids 11 and 12 give "11,12", and an empty expList
     * gives "".
     */
    private val experimentIds by lazy {
        StringBuilder().also {
            if (abtest.AbTestManager.isDebug) {
                abtest.AbTestManager.expList.forEach { exp ->
                    it.append(exp.debugId)
                    it.append(",")
                }
            } else {
                abtest.AbTestManager.expList.forEach { exp ->
                    it.append(exp.releaseId)
                    it.append(",")
                }
            }
            //去除末尾的逗号
            if (abtest.AbTestManager.expList.isNotEmpty()) {
                it.deleteCharAt(it.length - 1)
            }
        }.toString()
    }

    /**
     * This runs on the constructing thread and fills the expList entries from the cached values.
     */
    init {
        pruneStaleCache()
    }

    companion object {
        //AB测试请求接口最大重试次数
        const val MAX_RETRY_COUNT = 3
    }

    override fun fetchExperimentsAsync(listener: ExperimentCallback) {
        // Each call is a separate task on a cached pool, so the listener is called on a worker
        // thread.
        executor.submit { fetchWithRetry(listener) }
    }

    override fun syncExperiments(): Boolean {
        try {
            val response = api.fetchExperimentList(buildRequestBean()).execute()
            if (response.isSuccessful) {
                // This blocks the calling thread. It is true only when the HTTP call succeeded and
                // the body reports isSuccess.
                return response.body()?.takeIf { it.isSuccess }?.let {
                    saveExperiments(it.data)
                    true
                } ?: false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    private fun buildRequestBean(): RequestBean {
        // The signature covers this string, not the request body. scene_id is sent empty.
        val content = "experiment_id=$experimentIds&scene_id=&uid=${abtest.AbTestManager.deviceId}&key=${abtest.AbTestManager.appToken}"
        val modifyParamMap = abtest.AbTestManager.params
        val app_id = abtest.AbTestManager.appId
        val sig = RequestSigner.sign(content)
        val uid  = abtest.AbTestManager.deviceId
        val experiment_ids = experimentIds
        return RequestBean(appId = app_id, appSign = sig, ABTestParams = modifyParamMap, uid = uid, experimentId = experiment_ids)
    }

    private fun fetchWithRetry(listener: ExperimentCallback) {
        var count = 0
        while (count <= retryCount) {
            count++
            try {
                val response = api.fetchExperimentList(buildRequestBean()).execute()
                if (response.isSuccessful) {
                    // saveExperiments returns Unit, so a non-null result here means the body was
                    // present and isSuccess.
                    if (response.body()?.takeIf { it.isSuccess }?.let {
                            saveExperiments(it.data)
                        } != null)
                        // retryCount + 2 ends the loop and cannot equal retryCount + 1, which the
                        // check below reads as every attempt failing.
                        count = retryCount + 2 // success, break the while loop
                }
            } catch (e: Exception) {
                SoraLog.error(e.message.toString())
            }
        }
        if (count == retryCount + 1) { // the loop is finished, count=retryCount+1
            listener.onResult(false)
        } else {
            listener.onResult(true)
        }
    }

    /**
     * 初始化时清理旧的数据（不在实验列表中的实验删除），其余缓存载入对应实验
     */
    private fun pruneStaleCache() {
        // The keys are copied so that removals made in this loop do not touch the set being
        // iterated.
        val allKeys = HashSet(prefs.all.keys)
        allKeys.forEach { cacheKey ->
            abtest.AbTestManager.expList.find { expConf ->
                if (abtest.AbTestManager.isDebug) {
                    "${expConf.debugId}" == cacheKey
                } else {
                    "${expConf.releaseId}" == cacheKey
                }
            }?.let { data ->
                try {
                    val valueCache = gson.fromJson(
                        prefs.getString(cacheKey, ""),
                        AbTestBean::class.java
                    )
                    data.data = valueCache
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } ?: kotlin.run {
                // 在expList中找不到的需要去掉缓存，当该实验下线时，也应去掉缓存
                prefs.edit().remove(cacheKey).apply()
            }
        }
    }


    override fun clearCache() {
        // Only stored values are removed. Data already attached to expList entries stays in
        // memory.
        prefs.edit().clear().apply()
    }

    private fun saveExperiments(list: ArrayList<AbTestBean>) {
        prefs.edit().let { editor ->
            list.forEach { item ->
                editor.putString(item.expId, gson.toJson(item))
                abtest.AbTestManager.expList.find { expConf ->
                    if (abtest.AbTestManager.isDebug) {
                        "${expConf.debugId}" == item.expId
                    } else {
                        "${expConf.releaseId}" == item.expId
                    }
                }?.let { registered ->
                    val oldData = registered.data
                    // There is no callback for the first value of an experiment. It fires only
                    // when a different version replaces loaded data.
                    if (oldData != null && oldData.version != item.version) {
                        try {
                            // Listener errors are caught so that the rest of the list is still
                            // saved.
                            abtest.AbTestManager.getListener()?.onChanged(oldData, item)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    registered.data = item
                }
            }
            // The whole list is written with one apply. lastUpdateTime is set even when the list
            // is empty.
            editor.apply()
            abtest.AbTestManager.lastUpdateTime = System.currentTimeMillis()
        }
    }
}
