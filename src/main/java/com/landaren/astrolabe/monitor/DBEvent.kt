/*
 * Holds one stored event row: the content, a random UUID id, the creation time in epoch
 * milliseconds as a string, an integer priority and a sensitivity flag. Identity comes from the id
 * alone.
 */
package com.landaren.astrolabe.monitor

import java.util.UUID

/**
 * @Description 数据库事件存储结构
 */
class DBEvent constructor(var content: String = "", priority: Priority = Priority.NORMAL) {
    // 唯一标识
    var id: String = UUID.randomUUID().toString()

    // 创建时间
    var createTime: String = System.currentTimeMillis().toString()

    // 优先级{@link #Priority}
    var priority: Int = priority.value

    // 是否敏感上报
    var isSensitive: Int = 0

    /**
     * Compares the stored integer, because after a database read priority holds the column value,
     * not the enum.
     */
    fun isHighPriority(): Boolean {
        return priority == Priority.HIGH.value
    }

    /**
     * Equality and hashCode use only id, so events with identical content but different ids are
     * distinct, and a row read back equals the event that was saved.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is DBEvent) {
            false
        } else {
            id == other.id
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return " id='$id, " + "createTime='" + createTime + ";"
    }
}
