/*
 * Exposes one SQLite table of auto-increment id and content text through ContentProvider calls;
 * getAPMRuntimeInfo queries it for a JSON row. onCreate builds the DatabaseHelper, and every data
 * method reaches the table through that helper. The passed Uri is ignored except in insert, which
 * appends the new row id to it. Each data method catches any Throwable and returns 0 or null
 * instead.
 */
package com.landaren.astrolabe.monitor

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

class AstrolabeProvider : ContentProvider() {

    companion object {
        const val TABLE_NAME = "astrolabe_runtime_config"
        const val DATABASE_VERSION = 1
        const val COL_ID = "id"
        const val COL_CONTENT = "content"
    }

    private var dbHelper: DatabaseHelper? = null

    override fun onCreate(): Boolean {
        // SQLiteOpenHelper opens the database file only on the first readableDatabase or
        // writableDatabase access, so this step does no disk work.
        dbHelper = DatabaseHelper(context!!)
        return true
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return try {
            val rows = dbHelper?.writableDatabase?.delete(TABLE_NAME, selection, selectionArgs)
            // A null or zero row count gives 0. For example, a selection matching three rows
            // returns 3.
            return if ((rows ?: 0) > 0) rows!! else 0
        } catch (t: Throwable) {
            0
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        try {
            // insert returns -1 on failure, which gives null. A row id of 5 gives the incoming uri
            // with /5 appended.
            dbHelper?.writableDatabase?.insert(TABLE_NAME, "", values)?.let {
                return if (it > 0) {
                    ContentUris.appendId(uri.buildUpon(), it).build()
                } else null
            }
        } catch (t: Throwable) {
        }
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        var cursor: Cursor? = null
        try {
            val builder = SQLiteQueryBuilder()
            // If onCreate has not run, dbHelper is null and the !! throws. The catch then leaves
            // the cursor null.
            val db = dbHelper!!.readableDatabase
            builder.tables = TABLE_NAME
            cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder)
        } catch (e: Throwable) {
        }
        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        try {
            val row = dbHelper?.writableDatabase?.update(
                TABLE_NAME, values, selection, selectionArgs)
            if ((row ?: 0) > 0) return row!!
        } catch (t: Throwable) {
        }
        return 0
    }

    /**
     * Creates the table on first open. When DATABASE_VERSION rises, onUpgrade drops and recreates
     * the table, which discards every stored row.
     */
    class DatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, "mihoyo-shenhe", null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase?) {
            try {
                val createProject__Table: String = "Create table $TABLE_NAME(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "content TEXT" + ");"
                db?.execSQL(createProject__Table)
            } catch (t: Throwable) {
            }
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            try {
                db?.execSQL("DROP TABLE IF EXISTS ${TABLE_NAME}")
                onCreate(db)
            } catch (t: Throwable) {
            }
        }
    }
}
