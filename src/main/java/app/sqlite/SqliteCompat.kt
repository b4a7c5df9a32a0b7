/*
 * SQLite helpers with fixed behavior: execSql always throws UnsupportedOperationException, and
 * isWriteAheadEnabled always returns false.
 */
package app.sqlite

import androidx.sqlite.db.SupportSQLiteDatabase

object SqliteCompat {
    fun execSql(database: SupportSQLiteDatabase, sql: String, args: Array<Any?>?) {
        throw UnsupportedOperationException()
    }

    fun isWriteAheadEnabled(database: SupportSQLiteDatabase): Boolean {
        return false
    }
}
