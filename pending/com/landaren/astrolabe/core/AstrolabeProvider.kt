/*
 * Stores text rows with autoincrement ids in one SQLite table and exposes them through a
 * ContentProvider. The table is chosen by the provider, not by the URI. onCreate builds the helper
 * that every data method reads. Each method runs inside runCatching, so a null helper or a
 * database error returns 0 or null instead of throwing.
 */
package com.landaren.astrolabe.core

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

internal class AstrolabeProvider : ContentProvider() {
    class DatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, "mihoyo-shenhe", null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase?) {
            // An error here is swallowed, so the table can be missing, and later calls then fall
            // through to their fallback results.
            runCatching {
                db?.execSQL(
                    "Create table $TABLE_NAME($ID_COLUMN INTEGER PRIMARY KEY AUTOINCREMENT, $CONTENT_COLUMN TEXT);"
                )
            }
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            runCatching {
                // A version change drops every stored row before the table is recreated.
                db?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
                onCreate(db)
            }
        }

    }

    @JvmField
    var dbHelper: DatabaseHelper? = null

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String?>?
    ): Int {
        runCatching {
            val db = dbHelper?.writableDatabase
            // A null helper makes the !! throw inside runCatching, so the method returns 0.
            val primaryKey = db?.delete(TABLE_NAME, selection, selectionArgs)!!
            if (primaryKey > 0) {
                return primaryKey
            }
        }
        return 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        runCatching {
            val db = dbHelper?.writableDatabase
            val primaryKey = db?.insert(TABLE_NAME, "", values)!!
            if (primaryKey > 0) {
                return ContentUris.appendId(uri.buildUpon(), primaryKey).build()
            }
        }
        return null
    }

    override fun onCreate(): Boolean {
        val context = context!!
        dbHelper = DatabaseHelper(context)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor? {
        runCatching {
            val qb = SQLiteQueryBuilder()
            val db = dbHelper!!.readableDatabase
            qb.tables = TABLE_NAME

            // Grouping and having are always null; only projection, selection, arguments and sort
            // order come from the caller.
            return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder)
        }
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?
    ): Int {
        runCatching {
            val db = dbHelper?.writableDatabase
            // Matching no rows returns 0, the same value as a failure.
            val primaryKey = db?.update(TABLE_NAME, values, selection, selectionArgs)!!
            if (primaryKey > 0) {
                return primaryKey
            }
        }
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    companion object {
        /**
         * Raising this runs onUpgrade, which wipes the table.
         */
        const val DATABASE_VERSION = 1
        const val TABLE_NAME = "astrolabe_runtime_config"
        const val CONTENT_COLUMN = "content"
        const val ID_COLUMN = "id"
    }
}
