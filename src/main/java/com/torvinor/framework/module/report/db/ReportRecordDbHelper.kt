package com.torvinor.framework.module.report.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The database of report events waiting for upload (see ReportEventDao): one row per event, in
 * insertion order.
 */
internal open class ReportRecordDbHelper(context: Context, name: String = DB_NAME) :
    SQLiteOpenHelper(context, name, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS report_module_record " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS report_module_record")
        onCreate(db)
    }

    companion object {
        private const val DB_NAME = "combo_report_module"
        private const val DB_VERSION = 1
    }
}
