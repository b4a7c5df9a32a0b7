/*
 * Stores pending log records in one SQLite table and returns them in bounded batches for upload.
 * open must be called first to get the writable database; until then every operation finds
 * database null and does nothing, and count reads 0. Each public operation synchronizes on the
 * helper instance, so inserts, reads and deletes cannot interleave. hasEntries calls count, which
 * re-enters the same monitor; Java allows this.
 */
package kibana

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import util.MathUtils

/**
 * @param tableName database table name
 * @param limit max size of report body list once time, default 20 records
 */
class LogDatabase(
        context: Context?,
        name: String?,
        private val tableName: String,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int,
        private val limit: Int = DEFAULT_LIMIT
) : SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        const val ID_COLUMN = "id"
        const val DATA_COLUMN = "data"
        const val DEFAULT_LIMIT = 20
    }

    /**
     * Writable handle cached by open; null before that.
     */
    var database: SQLiteDatabase? = null
    fun deleteEntries(datas: List<KibanaReporter.Entry>) {
        // Deletes one row per id using a bound argument; an empty list deletes nothing, and an id
        // that no longer exists deletes 0 rows.
        synchronized(this) {
            datas.map { it.id.toString() }
                    .forEach { id ->
                        val deleteRows = database?.delete(
                                tableName,
                                "$ID_COLUMN=?",
                                arrayOf(id)
                        )
                        KibanaLog.info("删除的 rows：$deleteRows")
                    }
        }
    }

    fun hasEntries() = synchronized(this) {
        count != 0
    }

    override fun onCreate(database: SQLiteDatabase?) {
        // Runs only when the database file is first created; declaring id INTEGER PRIMARY KEY
        // makes SQLite assign ids on insert.
        database?.execSQL("CREATE TABLE $tableName ($ID_COLUMN INTEGER PRIMARY KEY, $DATA_COLUMN TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    fun open() {
        // Opening may create the file and so trigger onCreate.
        database = writableDatabase
    }

    fun loadEntries(): List<KibanaReporter.Entry> {
        val result = mutableListOf<KibanaReporter.Entry>()
        synchronized(this) {
            val columns = arrayOf(ID_COLUMN, DATA_COLUMN)
            // query places orderBy after ORDER BY, so appending limit caps the batch size. The cap
            // is limit passed through MathUtils.clamp with bounds 1 and 20, and id DESC returns
            // the newest rows first.
            val orderBy = "$ID_COLUMN DESC limit ${MathUtils.clamp(limit, 1, 20)}"
            var cursor: Cursor? = null

            try {
                cursor = database?.query(
                        tableName,
                        columns,
                        null,
                        null,
                        null, null,
                        orderBy
                )
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val entry = KibanaReporter.Entry().apply {
                            id = cursor.getInt(cursor.getColumnIndexOrThrow(ID_COLUMN))
                            data = cursor.getString(cursor.getColumnIndexOrThrow(DATA_COLUMN))
                        }
                        result.add(entry)
                    }
                }
            } finally {
                // Closed in finally so that an exception while reading still releases the cursor.
                cursor?.close()
            }
        }
        return result
    }

    fun insertEntry(kibanaEntity: KibanaReporter.Entry) {
        synchronized(this) {
            val values = ContentValues()
            // Only data is written; SQLite assigns the id, and insert returns -1 when the row
            // cannot be written.
            values.put(DATA_COLUMN, kibanaEntity.data)
            val row = database?.insert(tableName, null, values)
            KibanaLog.info("保存 row：$row")
        }
    }

    val count: Int
        @SuppressLint("Recycle")
        get() = synchronized(this) {
            var count = 0

            var cursor: Cursor? = null
            try {
                cursor = database?.rawQuery("select count($ID_COLUMN) from $tableName", null)
                if (cursor != null) {
                    // An aggregate count always returns exactly one row, so reading column 0 after
                    // moveToFirst is valid.
                    cursor.moveToFirst()
                    count = cursor.getInt(0)
                }
            } finally {
                cursor?.close()
            }
            count
        }
}
