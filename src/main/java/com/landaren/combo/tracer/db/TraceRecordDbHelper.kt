package com.landaren.combo.tracer.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The database of trace events waiting for upload (see TraceEventDao): one row per event, in
 * insertion order.
 */
internal class TraceRecordDbHelper(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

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
        private const val DB_NAME = "combo_trace_record"
        private const val DB_VERSION = 1
    }
}
