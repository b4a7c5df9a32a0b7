/*
 * Stores log records through a GreenDao-backed helper and tells registered listeners about each
 * saved record. init must run first. It sets the Application that the lazy storageHelper needs and
 * replaces the config. It then starts clearing the configured tables on the pool, and on the
 * caller's thread empties any table whose row count exceeds its limit. Inserts, clears and queries
 * run on a private pool through AsyncExecutor, while saveAndNotify does its write on the caller's
 * thread.
 */
package app.storage2

import android.app.Application
import app.config.WolfConfig
import app.wolf.FeatureCatalog
import app.wolf.WolfLog
import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.base.entities.WolfInfoProtocol
import org.greenrobot.greendao.Property
import runtime.support.AsyncExecutor
import runtime.support.ClassUtils
import io.reactivex.disposables.Disposable
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 日志管理器，负责与数据库进行交互
 */
object WolfStorage {
    /**
     * Set only by init; the lazy storageHelper reads it on first use, so touching storage before
     * init throws.
     */
    private lateinit var mApp: Application
    var mConfig = WolfConfig()
    private val listeners = arrayListOf<ChangeListener>()
    private val pendingTasks = arrayListOf<Disposable>()
    /**
     * Because the queue is an unbounded deque, tasks queue up instead of adding threads, so at
     * most the 5 core threads run.
     */
    private val mExecutor =
            ThreadPoolExecutor(
                    5,
                    10,
                    10L,
                    TimeUnit.SECONDS,
                    LinkedBlockingDeque(),
                    ThreadFactory {
                // Each thread name carries its creation time in milliseconds.
                Thread(it, "wolf_db_manager_thread${System.currentTimeMillis()}")
            }).apply {
                // Lets idle core threads end after 10 seconds, so the pool holds no threads when
                // quiet.
                allowCoreThreadTimeOut(true)
            }
    /**
     * Built on first use with whatever mConfig holds at that moment.
     */
    private val storageHelper by lazy {
        GreenDaoDbManager(
                mApp,
                mConfig.daoEntries
        )
    }

    /**
     * 回刷数据
     */
    private fun notifyListeners(value: Any) {
        listeners.forEach { it.onChanged(value) }
    }

    /**
     * 插入或更新数据
     */
    fun insertAsync(obj: WolfInfoProtocol) {
        // The returned Disposable lets the pending write be tracked; listeners get the same object
        // once the add has run.
        val task =
                AsyncExecutor
                        .instance.runAsync(
                                {
                                    storageHelper.add(obj)
                                },
                                mExecutor,
                                { notifyListeners(obj) }
                        )
        try {
            // Drops finished tasks first so the list keeps only live ones; any exception here is
            // printed, not thrown.
            pendingTasks.removeAll { it.isDisposed }
            pendingTasks.add(task)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 保存数据及刷新 APP 端数据
     */
    fun saveAndNotify(obj: WolfInfoProtocol) {
        // Blocks the caller for the write, then notifies listeners on that same thread.
        storageHelper.add(obj)
        notifyListeners(obj)
    }

    /**
     * 删除表的所有数据
     */
    fun <T> clearTable(clazz: Class<T>) {
        AsyncExecutor.instance.runAsync({ storageHelper.clearAll(clazz) }, mExecutor)
    }

    /**
     * 清除所有LOG表数据
     */
    fun clearLogTables() {
        FeatureCatalog.run {
            clearTableByName(isClosable.name)
            clearTableByName(name.name)
        }
    }

    /**
     * 清除数据
     */
    fun clearTableByName(tableName: String) {
        FeatureCatalog.run {
            // A name that matches neither case clears nothing.
            when (tableName) {
                isClosable.name -> clearTable(WolfExceptionInfo::class.java)
                name.name -> clearTable(WolfHttpLogInfo::class.java)
            }
        }
    }

    /**
     * 异步查询
     */
    fun <T : WolfInfoProtocol> queryAsync(
            ktClass: Class<T>,
            pair: Pair<Property?, Any?>? = null,
            sortField: String = "time",
            limit: Int = 0,
            descending: Boolean = false,
            loadResult: (List<T>) -> Unit
    ) {
        AsyncExecutor
                .instance.runAsyncWithResult(
                        {
                            storageHelper
                                    .queryList(
                                            clazz = ktClass,
                                            condition = pair?.first?.eq(pair.second),
                                            sortField = sortField,
                                            limit = limit,
                                            desc = descending
                                    )
                        },
                        mExecutor,
                        { loadResult(it) }
                )
    }

    /**
     * Receives the saved object itself.
     */
    interface ChangeListener {

        /**
         * 回调函数
         */
        fun onChanged(bean: Any)
    }

    /**
     * 初始化日志管理器
     */
    internal fun init(application: Application, config: WolfConfig) {
        mApp = application
        // Both must be set before the cleanup below touches storageHelper.
        mConfig = config
        //异步清理
        AsyncExecutor
                .instance.runAsync({ mConfig.tablesToClear.forEach { storageHelper.clearAll(ClassUtils.getClassByName(it)) } }, mExecutor)
        //表行数检测并清除
        for (entry in mConfig.tableCounts) {
            val db = ClassUtils.getClassByName(entry.key)
            // With a limit of 1000, a table holding 1001 rows is emptied completely, while one
            // with 1000 rows is kept.
            if (storageHelper.count(db) > entry.value) {
                storageHelper.clearAll(db)
            }
        }
        WolfLog.log("WolfStorage init success!!")
    }
}
