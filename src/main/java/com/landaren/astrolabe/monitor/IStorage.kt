/*
 * Contract for saving DBEvent records, querying them by priority and deleting them.
 */
package com.landaren.astrolabe.monitor

interface IStorage {

    fun queryData(queryCount: Int, priority: Priority = Priority.NORMAL): List<DBEvent>?

    fun delData(datas: List<DBEvent>)

    /**
     * 保存事件数据
     */
    fun saveData(dbEvent: DBEvent)
}
