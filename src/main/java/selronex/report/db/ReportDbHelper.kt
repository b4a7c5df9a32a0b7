package selronex.report.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Holds the signatures of the PATCH_APPLY events already reported. */
class ReportDbHelper(context: Context?, name: String?) : SQLiteOpenHelper(context, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS selronex_os_report_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, sig TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
