/*
 * Wraps the report event database in a process-wide object so that callers can store, count, read
 * and trim events as plain strings. setup must run before the other calls. Until then, or if the
 * database failed to build, each call logs and returns 0, an empty list or nothing. DAO exceptions
 * are caught and logged the same way, so no call here throws.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data

import android.content.Context
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import porte.report.dao.ReportEventDbEntity

object ReportEventStore {
    private var database: ReportEventDatabase? = null


    /**
     * Passes the application context so that the shared database does not hold an Activity.
     * Calling this again reuses the existing instance.
     */
    fun setup(context: Context) {
        database = ReportEventDatabase.getOrCreate(context.applicationContext)
    }

    fun insertEvent(event: String) {
        try {
            database?.eventDao()?.insert(ReportEventDbEntity(event)) ?: run {
                LogUtils.d("Insert $event failed, db is null", tag = "torvoVexNonUI/report/dataBase")
            }

        } catch (ex: Exception) {
            LogUtils.d("Insert $event failed, db is null", tag = "torvoVexNonUI/report/dataBase")
        }
    }

    fun count(): Int {

        return try {
            database?.eventDao()?.count() ?: run {
                LogUtils.d("count() error, db is null", tag = "torvoVexNonUI/report/dataBase")
                0
            }

        } catch (ex: Exception) {
            LogUtils.d("count() error,msg=${ex.message}", tag = "torvoVexNonUI/report/dataBase")
            0
        }
    }

    fun deleteOldestEvents(number: Int) {
        try {
            database?.eventDao()?.deleteOldest(number) ?: run {
                LogUtils.d("deleteOldestEvents($number) failed, db is null", tag = "torvoVexNonUI/report/dataBase")
            }

        } catch (ex: Exception) {
            LogUtils.d("deleteOldestEvents($number) failed, msg=${ex.message}", tag = "torvoVexNonUI/report/dataBase")
        }
    }

    /**
     * A missing database and a DAO error both return an empty list, so callers cannot tell them
     * apart from having no stored events.
     */
    fun queryEvents(number: Int): List<String> {
        return try {
            database?.eventDao()?.queryEvents(number) ?: run {
                LogUtils.d("queryCountEvents($number) failed, db is null", tag = "torvoVexNonUI/report/dataBase")
                emptyList<String>()
            }
        } catch (ex: Exception) {
            LogUtils.d("queryCountEvents($number) failed, msg=${ex.message}", tag = "torvoVexNonUI/report/dataBase")
            emptyList()
        }
    }
}
