/*
 * Opens the debug greenDAO database by name, and its empty onUpgrade leaves existing tables
 * untouched when the schema version changes.
 */
package fenralio

import android.content.Context
import com.landaren.zennorio.debug.greendao.DaoMaster
import org.greenrobot.greendao.database.Database

class DebugOpenHelper(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {

    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        // No schema migration for the debug database.
    }
}
