/*
 * Stores DBEvent rows in SQLite, in a table whose name the caller supplies, as the IStorage
 * backend. init must run first: it opens the writable database into db and creates the table.
 * Until then, every db?. call does nothing, so queries yield null or 0. saveData stores content
 * through CryptoUtils.encrypt, and queryDataReal reverses it with decrypt. Every public database
 * method is @Synchronized on the helper instance, so calls from different threads never use db at
 * the same time. Errors are reported to Monitor in init, queryData and getCount, ignored in
 * saveData, and left to propagate in delData and expiredData.
 */
package com.landaren.astrolabe.monitor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock
import android.util.Log

import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.astrolabe.monitor.monitor.Monitor

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import util.MathUtils

/**
 * @Description 数据库帮助类
 */
class DBHelper constructor(
    context: Context?,
    name: String?,
    private val tableName: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version), IStorage {

    companion object {
        const val TAG = "DBHelper"
        const val DB_NAME = "mihoyo-shenhe"
        const val DB_VERSION = 1

        const val COL_ID = "id"
        const val COL_CONTENT = "content"
        const val COL_CREATETIME = "createTime"
        const val COL_PRIORITY = "priority"
        const val COL_ISSENSITIVE = "isSensitive"

        /**
         * The upper bound that queryDataReal applies to the number of rows one query returns.
         */
        const val MAX_QUERY_LIMIT = 200
    }

    /**
     * Stays null until init succeeds. If the database cannot be opened, it stays null and every
     * later call becomes a no-op.
     */
    private var db: SQLiteDatabase? = null

    /**
     * 初始化数据表
     */
    @Synchronized
    fun init() {
        try {
            db = this.writableDatabase
            // The table is created here rather than in onCreate, so each helper gets its own
            // tableName, and IF NOT EXISTS keeps an existing table and its rows when init is
            // called again.
            val sql = """
            CREATE TABLE IF NOT EXISTS $tableName (
                $COL_ID TEXT PRIMARY KEY NOT NULL,
                $COL_CONTENT TEXT,
                $COL_CREATETIME TEXT,
                $COL_PRIORITY INTEGER,
                $COL_ISSENSITIVE INTEGER
            )
        """
            db?.execSQL(sql)
        } catch (e: Exception) {
            Monitor.instance.monitor("db_init_sql_exception", e)
        }
    }

    @Synchronized
    override fun saveData(dbEvent: DBEvent) {
        // runCatching drops any failure, including an encryption error, without reporting it.
        // SQLiteDatabase.insert returns -1 rather than throwing on a duplicate id, so a repeated
        // save leaves the first row unchanged.
        kotlin.runCatching {
            val values = ContentValues().apply {
                put(COL_ID, dbEvent.id)
                put(COL_CONTENT, CryptoUtils.encrypt(dbEvent.content))
                put(COL_CREATETIME, dbEvent.createTime)
                put(COL_PRIORITY, dbEvent.priority)
                put(COL_ISSENSITIVE, dbEvent.isSensitive)
            }
            db?.insert(tableName, null, values)
        }
    }

    @Synchronized
    override fun queryData(queryCount: Int, priority: Priority): List<DBEvent>? {
        var dbList: List<DBEvent>? = null
        kotlin.runCatching {
            // dbList stays null when queryDataReal throws, and the failure goes to Monitor.
            dbList = queryDataReal(queryCount, priority)
        }.onFailure {
            Monitor.instance.monitor("db_query_exception", it)
        }
        return dbList
    }

    private fun queryDataReal(queryCount: Int, priority: Priority): List<DBEvent>? {
        // Non-positive counts return null before the database is touched, which is the same result
        // as an empty table.
        if (queryCount <= 0) {
            Log.w(TAG, "【queryDataDB】: queryCount: $queryCount, return null")
            return null
        }
        val columns = arrayOf(COL_ID, COL_CONTENT, COL_CREATETIME, COL_PRIORITY, COL_ISSENSITIVE)
        // 查询条数限制在 1..MAX_QUERY_LIMIT 之间
        val orderBy = "$COL_CREATETIME DESC limit ${MathUtils.clamp(queryCount, 1, MAX_QUERY_LIMIT)}"
        val selection = "$COL_PRIORITY=?"
        val selectionArgs = arrayOf(priority.value.toString())
        val cursor = db?.query(
            tableName, columns, selection, selectionArgs,
            null, null, orderBy
        )
        SystemClock.elapsedRealtimeNanos()
        val results = ArrayList<DBEvent>()
        cursor?.apply {
            while (moveToNext()) {
                val entity = DBEvent()
                // Each row starts as a fresh DBEvent, whose generated id and createTime are then
                // overwritten with the stored values.
                entity.id = getString(getColumnIndexOrThrow(COL_ID))
                // 解密
                entity.content = CryptoUtils.decrypt(
                    String(getBlob(getColumnIndexOrThrow(COL_CONTENT)))
                ) ?: ""
                entity.createTime = getString(getColumnIndexOrThrow(COL_CREATETIME))
                entity.priority = getInt(getColumnIndexOrThrow(COL_PRIORITY))
                entity.isSensitive = getInt(getColumnIndexOrThrow(COL_ISSENSITIVE))
                results.add(entity)
            }
            close()
        }
        // An empty result is returned as null, so callers must treat null as "nothing found".
        return if (results.isNotEmpty()) results else null
    }

    @Synchronized
    override fun delData(datas: List<DBEvent>) {
        // 待删除数据的id集合
        val deleteArgs = ArrayList<String>()
        // Deletes one statement per id. Ids not in the table are skipped, and because there is no
        // transaction, an exception partway through leaves the earlier deletes applied.
        datas.forEach { deleteArgs.add(it.id) }
        for (deleteArg in deleteArgs) {
            db?.delete(tableName, "id=?", arrayOf(deleteArg))
        }
    }

    @Synchronized
    fun expiredData(expiredData: Pair<Long, TimeUnit>) {
        // Example: Pair(7, TimeUnit.DAYS) gives 604800000 ms. Rows whose createTime string sorts
        // below now minus that value are deleted, and Monitor receives the deleted count and
        // 604800 seconds.
        val currentTime = System.currentTimeMillis()
        val expiredMilliTime = expiredData.second.toMillis(expiredData.first)
        val expiredTime = (currentTime - expiredMilliTime).toString()
        // If db is null, delCount is null and is reported as the string "null".
        val delCount = db?.delete(tableName, "$COL_CREATETIME<?", arrayOf(expiredTime))
        Monitor.instance.monitor(
            mapOf(
                Pair("report_tag", "expired_strategy"),
                Pair("del_count", delCount.toString()),
                Pair("expired_time", (expiredMilliTime / 1000).toString())
            )
        )
    }

    /**
     * Counts rows of one priority by placing the enum's integer in the SQL. A null db or any error
     * returns 0.
     */
    @Synchronized
    fun getCount(priority: Priority): Int {
        var count = 0
        try {
            val cursor =
                db?.rawQuery("select count($COL_ID) from $tableName where priority = ${priority.value}", null)
            // moveToFirst places the cursor on the single aggregate row before getInt(0) reads it.
            cursor?.apply { moveToFirst() }
            val result = cursor?.getInt(0)
            cursor?.close()
            count = result ?: 0
        } catch (e: Exception) {
            Monitor.instance.monitor("db_get_count_priority_exception", e)
        }
        return count
    }

    @Synchronized
    fun hasData(): Boolean = getCount() != 0

    @Synchronized
    fun getCount(): Int {
        var count = 0
        try {
            val cursor = db?.rawQuery("select count($COL_ID) from $tableName", null)
            cursor?.apply { moveToFirst() }
            val result = cursor?.getInt(0)
            cursor?.close()
            count = result ?: 0
        } catch (e: Exception) {
            Monitor.instance.monitor("db_get_count_exception", e)
        }
        return count
    }

    /**
     * The schema is set up in init, so a change to DB_VERSION runs this empty onUpgrade and leaves
     * existing tables untouched.
     */
    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
