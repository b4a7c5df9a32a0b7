/*
 * Stores string events as rows of the report_module_record table in a process-wide SQLite
 * database, and counts, reads and trims them. init must run first. Until db is set, every other
 * call skips the database through the safe calls and returns 0 or an empty list. Each method
 * catches its own exceptions, prints them and falls back to those same defaults.
 */
package com.landaren.combo.tracer.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

internal object TraceEventDao {

    private var db: SQLiteDatabase? = null

    @Synchronized
    fun init(context: Context) {
        val helper = TraceRecordDbHelper(context)
        // A helper is built on every call, but repeated calls keep the first opened database.
        if (db == null) {
            db = helper.writableDatabase
        }
    }

    fun insert(event: String?) {
        try {
            val values = ContentValues()
            values.put("event", event)
            db?.insert("report_module_record", null, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun count(): Int {
        return try {
            // The count comes from loading every row into a cursor, which use then closes.
            db?.query(
                "report_module_record", null, null,
                null, null, null, null
            )?.use { cursor ->
                cursor.count
            } ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun deleteOldestEvents(num: Int) {
        try {
            // Removes the first num _id values the unordered subquery yields, so num 10 with 4
            // stored rows removes all 4.
            val sql = "DELETE from report_module_record where _id IN " +
                    "(Select _id from report_module_record limit ${num})"
            db?.execSQL(sql)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun queryCountEvents(num: Int): ArrayList<String> {
        return try {
            // The last argument is the row limit, so num 5 with 3 stored rows returns 3 strings.
            db?.query(
                "report_module_record", null, null,
                null, null, null, null, num.toString()
            )?.use { cursor ->
                if (cursor.count == 0) {
                    ArrayList()
                } else {
                    val index = cursor.getColumnIndex("event")
                    val list = ArrayList<String>()
                    while (cursor.moveToNext()) {
                        val element = cursor.getString(index)
                        list.add(element)
                    }
                    list
                }
            } ?: ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }
    }
}
