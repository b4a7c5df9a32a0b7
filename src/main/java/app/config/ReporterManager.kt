/*
 * Keeps one ShenheReporter per business id and routes report calls to it, with every reporter
 * sharing one background HandlerThread that is started when the manager is built. The single
 * instance lives in Holder and is exposed as shared, so reading shared first builds the manager
 * and starts that thread. addBusiness must run for an id before report does anything for that id.
 */
package app.config

import android.content.Context
import android.os.HandlerThread
import logging.Logger

class ReporterManager {
    companion object {
        private const val TAG = "Reporter"
        private const val LOG_TAG = "Reporter"
        val shared = Holder.getInstance()
    }

    object Holder {
        private val manager = ReporterManager()

        fun getInstance(): ReporterManager {
            return manager
        }
    }

    private var workThread: HandlerThread? = null
    /**
     * Values come from ShenheReporter.create; an unknown id or a null entry makes report drop the
     * content silently.
     */
    private val reporters = HashMap<String, ShenheReporter?>()

    init {
        // 初始化 workThread
        workThread = HandlerThread(TAG)
        workThread!!.start()
        Logger.getInstance().v(LOG_TAG, "shenhe manager init")
    }

    @Synchronized
    fun addBusiness(context: Context, businessId: String?, config: ShenheConfig) {
        businessId?.let {
            Logger.getInstance().v(LOG_TAG, "add Shenhe businessId:$it")
            // Adding the same id again replaces its earlier reporter in the map.
            reporters[it] = ShenheReporter.create(
                context,
                workThread,
                it,
                config
            )
            val map = mapOf(
                "plugin_name" to LOG_TAG,
                "shenhe_business_id" to it,
                "report_tag" to "shenhe_init",
            )
            com.landaren.astrolabe.monitor.monitor.Monitor.instance.monitor(map)
        }
    }

    fun report(businessId: String?, content: String, highPriorityFlag: Boolean) {
        businessId?.let {
            Logger.getInstance().v(LOG_TAG, "businessId:$businessId content:$content")
            // Only the map lookup holds the instance lock; enqueue runs outside it.
            synchronized(this) { reporters[it] }?.enqueue(content, highPriorityFlag)
        }
    }
}
