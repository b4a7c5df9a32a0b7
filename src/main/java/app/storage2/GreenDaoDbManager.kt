/*
 * Stores monitoring records through greenDAO: construction opens the writable "wolf-apm" database,
 * creates one session and maps each entity class's simple name to its DAO. Every read and write
 * looks its DAO up in that map, so calls for an unregistered class do nothing or return empty,
 * null or zero. queryIds uses raw SQL on the same session, and deleteWhere reuses queryList.
 */
package app.storage2

import android.app.Application

import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.base.entities.WolfInfoProtocol
import com.landaren.wolf.base.greendao.DaoMaster
import com.landaren.wolf.base.greendao.DaoSession

import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.query.WhereCondition

import app.wolf.WolfLog

import wolfconfig.DaoEntry

/**
 * GreenDao支持的存储管理器
 */
internal class GreenDaoDbManager(val application: Application, extraDaoProvider: ArrayList<DaoEntry> = arrayListOf()) : WolfInfoStore {
    private val dbName = "wolf-apm"
    private var session: DaoSession? = null
    /**
     * Keyed by Class.simpleName, so classes sharing a simple name in different packages resolve to
     * one DAO, and a later registration replaces an earlier one.
     */
    private val daoMap = HashMap<String, AbstractDao<Any, Long>>()

    init {
        val db = DaoMaster(DaoMaster.DevOpenHelper(application, dbName).writableDb)
        this.session = db.newSession()
        // Extras are listed first, so a built-in entry with the same simple name overwrites an
        // extra one.
        this.createDaoList(session!!, extraDaoProvider).forEach { daoEntry ->
            daoMap[daoEntry.clazz.simpleName] = daoEntry.dao
        }
    }

    override fun <T> deleteById(clazz: Class<T>, id: Long) {
        getDao(clazz)?.deleteByKey(id)
    }

    /**
     * The lookup uses clazz's DAO but the write uses the DAO of obj's runtime class; an existing
     * row is updated, otherwise save stores it.
     */
    override fun <T : WolfInfoProtocol> put(clazz: Class<T>, obj: WolfInfoProtocol, id: Long) {
        val dao = getDao(obj.javaClass) ?: return
        if (this.loadByRowId(clazz, id) != null) {
            dao.update(obj)
        } else {
            dao.save(obj)
        }
    }

    override fun add(obj: WolfInfoProtocol) {
        val dao = getDao(obj.javaClass) ?: return
        dao.save(obj)
        val time = obj.time
        val pageName = obj.pageName
        WolfLog.logTagged("wolf-storage-log", "save data time : $time name : $pageName class:${obj::class.java.name}")
    }

    override fun <T : WolfInfoProtocol> queryIds(clazz: Class<T>, columnName: String): List<String> {
        val dao = getDao(clazz) ?: return emptyList()
        // Column and table names are placed into the SQL text; each distinct value is read as a
        // string from the first column.
        val query = "SELECT DISTINCT $columnName FROM ${dao.tablename};"
        val cursor = session?.database?.rawQuery(query, null) ?: return emptyList()
        val uniqueList = mutableListOf<String>()
        // use closes the cursor even if reading throws.
        cursor.use {
            while (cursor.moveToNext()) {
                val uniqueRequest = cursor.getString(0)
                uniqueList.add(uniqueRequest)
            }
        }
        return uniqueList
    }

    override fun <T : WolfInfoProtocol> findById(clazz: Class<T>, id: Long): T? {
        return loadByRowId(clazz, id)
    }

    override fun <T> clearAll(clazz: Class<T>) {
        getDao(clazz)?.deleteAll()
    }

    override fun <T> count(clazz: Class<T>): Long {
        return getDao(clazz)?.queryBuilder()?.count() ?: 0L
    }

    fun <T> getDao(clazz: Class<T>): AbstractDao<T, Long>? {
        // Unchecked cast; an unregistered class yields null.
        return daoMap[clazz.simpleName] as AbstractDao<T, Long>?
    }

    fun <T : WolfInfoProtocol> deleteWhere(clazz: Class<T>, condition: WhereCondition) {
        // Matching rows are loaded first, sorted by time ascending with no limit, then deleted one
        // at a time.
        queryList(clazz, condition).forEach {
            getDao(clazz)?.delete(it)
        }
    }

    fun createDaoList(session: DaoSession, defaultList: ArrayList<DaoEntry>): List<DaoEntry> {
        val result = ArrayList<DaoEntry>()
        result.addAll(defaultList)
        val httpLogDao = session.wolfHttpLogInfoDao
        // The casts let both DAOs share the map's value type.
        result.add(DaoEntry(WolfHttpLogInfo::class.java as Class<Any?>, httpLogDao as AbstractDao<Any, Long>))
        val exceptionDao = session.wolfExceptionInfoDao
        result.add(DaoEntry(WolfExceptionInfo::class.java as Class<Any?>, exceptionDao as AbstractDao<Any, Long>))
        return result
    }

    fun <T : WolfInfoProtocol> loadByRowId(clazz: Class<T>, id: Long): T? {
        return getDao(clazz)?.loadByRowId(id)
    }

    fun <T : WolfInfoProtocol> queryList(
        clazz: Class<T>,
        condition: WhereCondition? = null,
        sortField: String = "time",
        limit: Int = 0,
        desc: Boolean = false,
    ): List<T> {
        val dao = getDao(clazz)
        // Matches Property.name, the entity field name rather than the column name; an unknown
        // field gives null.
        val prop = findProperty(dao, sortField)
        val builder = dao?.queryBuilder()
        // Zero means no limit; limit 20 with desc true returns the 20 rows with the largest sort
        // value.
        if (limit != 0) {
            builder?.limit(limit)
        }
        WolfLog.log("orderDesc:$desc")
        if (desc) {
            builder?.orderDesc(prop)
        } else {
            builder?.orderAsc(prop)
        }
        if (condition != null) {
            builder?.where(condition)
        }
        // A missing DAO leaves builder null, giving an empty list.
        return builder?.build()?.list() ?: emptyList()
    }

    fun <T> findProperty(dao: AbstractDao<T, Long>?, sortField: String): Property? {
        return dao?.properties?.find {
            it.name == sortField
        }
    }

}
