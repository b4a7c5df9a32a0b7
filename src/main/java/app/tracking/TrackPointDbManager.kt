/*
 * Stores tracking records in a greenDAO SQLite database. open builds the DAO, and delete, insert,
 * query and countAll go through it. Until open succeeds the DAO is null, so writes do nothing,
 * query returns an empty list and countAll returns 0. Exceptions inside those four calls are
 * logged and swallowed.
 */
package app.tracking

import android.content.Context
import android.util.Log
import com.landaren.sora.tracker.greendao.DaoMaster
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import com.landaren.sora.tracker.greendao.DbTrackPointInfoDao
import org.greenrobot.greendao.database.Database

class TrackPointDbManager {
    private var dao: DbTrackPointInfoDao? = null
    /**
     * Also used as the database file name when open gets no dbName.
     */
    private val tableName: String = "mihoyo_track"

    /**
     * 删除一个埋点信息
     */
    fun delete(id: Long?) {
        try {
            dao?.deleteByKey(id)
        } catch (e: Exception) {
            Log.e("TrackPointDbManager", "fatal delete:$e")
        }
    }

    /**
     * 打开数据库
     */
    fun open(context: Context, dbName: String? = null) {
        val helper: DaoMaster.DevOpenHelper = DaoMaster.DevOpenHelper(context, dbName ?: tableName)
        // Opening the writable database is not wrapped in try, so any failure here reaches the
        // caller of open.
        val db: Database = helper.writableDb
        val daoSession = DaoMaster(db).newSession()
        dao = daoSession.dbTrackPointInfoDao
    }

    /**
     * 向数据库中插入一条埋点信息
     */
    fun insert(pointInfo: DbTrackPointInfo) {
        try {
            // greenDAO's save inserts a new row, or updates the row that has the same key.
            dao?.save(pointInfo)
        } catch (e: Exception) {
            Log.e("TrackPointDbManager", "fatal insert:", e)
        }
    }

    /**
     * 根据逻辑需要查询数据
     * @param num         需要查询出来的数据条数
     */
    fun query(num: Int): List<DbTrackPointInfo> {
        var listInfo = listOf<DbTrackPointInfo>()
        try {
            // limit takes at most num rows, and no ordering is set.
            listInfo = dao?.queryBuilder()?.limit(num)?.list() ?: listOf()
        } catch (e: Exception) {
            Log.e("TrackPointDbManager", "fatal query:", e)
        }
        return listInfo
    }

    /**
     * 查询总数据量
     */
    fun countAll(): Long {
        var count: Long = 0
        try {
            count = dao?.queryBuilder()?.count() ?: 0
        } catch (e: Exception) {
            Log.e("TrackPointDbManager", "fatal queryTotal:", e)
        }
        return count
    }
}
