/*
 * Stores report event strings as rows of a SQLite table and reads them back in batches. init must
 * run first to open the writable database; until then db stays null and every other call is a
 * no-op or returns 0 or an empty list. The data methods are synchronized on this object, so
 * inserts, counts, deletes and queries from different threads run one at a time. Each method first
 * checks m__m, and when its isRedirect returns true for that method's index, hands the call to
 * invocationDispatch and returns. Failures are printed and passed to reportException instead of
 * being thrown.
 */
package com.torvinor.framework.module.report.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.ArrayList

internal object ReportEventDao {
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * Null until init runs, and shared by all the synchronized methods below.
     */
    private var db: SQLiteDatabase? = null

    fun init(context: Context) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(context))
                return
            }
        }
        val dbHelper = ReportRecordDbHelper(context)
        // Only the first successful init opens the database; later calls keep the existing handle.
        if (db == null) {
            db = dbHelper.writableDatabase
        }
    }

    @Synchronized
    fun insert(event: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(event))
                return
            }
        }
        try {
            val contentValues = ContentValues()
            event.let {
                contentValues.put("event", it)
            }
            // The row gets only the event column; no other column is set here.
            db?.insert("report_module_record", null, contentValues)
        } catch (e: Exception) {
            e.printStackTrace()
            reportException(e.stackTraceToString())
        }
    }

    @Synchronized
    fun count(): Int {
        m__m?.let {
            if (it.isRedirect(2)) {
                return@count it.invocationDispatch(2, this, emptyArray<Any?>()) as Int
            }
        }
        try {
            val cursor = db?.query(
                "report_module_record", null, null, null, null, null, null
            )

            // use closes the cursor even on an exception, and a null cursor (no database) counts
            // as 0.
            val count = cursor.use {
                it?.count ?: 0
            }

            return count
        } catch (e: Exception) {
            e.printStackTrace()
            reportException(e.stackTraceToString())
            return 0
        }
    }

    @Synchronized
    fun deleteOldestEvents(limit: Int) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf(limit))
                return
            }
        }
        try {
            // Deletes the rows whose _id is among the first limit rows the subquery returns; for
            // example, with 25 rows and limit 10, 15 rows remain.
            val deleteSql =
                "DELETE from report_module_record " +
                        "where _id IN (Select _id from report_module_record " +
                        "limit $limit)"

            db?.run {
                execSQL(deleteSql)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reportException(e.stackTraceToString())
        }
    }

    /**
     * return oldest n events
     */
    @Synchronized
    fun queryCountEvents(count: Int): ArrayList<String> {
        m__m?.let {
            if (it.isRedirect(4)) {
                return@queryCountEvents it.invocationDispatch(
                    4,
                    this,
                    arrayOf(count)
                ) as ArrayList<String>
            }
        }
        try {
            // The last argument is the SQL LIMIT, so a count of 50 yields at most 50 event
            // strings.
            return db?.query(
                "report_module_record",
                null,
                null,
                null,
                null,
                null,
                null,
                count.toString()
            )?.use {
                if (it.count == 0) return@use arrayListOf()

                val colIndex = it.getColumnIndex("event")
                val result = ArrayList<String>()
                while (it.moveToNext()) {
                    result.add(it.getString(colIndex))
                }
                // Returns from queryCountEvents itself, because use is inline.
                return result
            } ?: arrayListOf()
        } catch (e: Exception) {
            e.printStackTrace()
            reportException(e.stackTraceToString())
        }
        // Reached only after a caught exception.
        return arrayListOf()
    }


    private fun reportException(message: String) {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, arrayOf(message))
                return
            }
        }
        // Sends the stack trace under a fixed error_type to H5LogProxy.
        val map = hashMapOf<String, Any>()
        with(map) {
            this["error_type"] = "report sqlite database locked."
            this["message"] = message
        }
        H5LogProxy.recordEvent(map)
    }

}
