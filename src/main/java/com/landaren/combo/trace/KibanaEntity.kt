/*
 * Database row for stored report data: an integer id, a data string and an is_aes flag, with type
 * codes describing each column.
 */
package com.landaren.combo.trace

import com.torvinor.support.base.annotations.AESFiled
import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.annotation.Id
import com.landaRen.support.db.annotation.Table
import com.landaRen.support.db.annotation.Unique

@Table(name = "mihoyo_kibana")
class KibanaEntity {

    companion object {
        const val TYPE_INT = 0
        const val TYPE_STRING = 1
        const val TYPE_LONG = 2
        const val TYPE_BOOLEAN = 3

        /**
         * Builds a new map on every read, with one entry for each of the three columns declared
         * below.
         */
        val col: Map<String, Int>
            get() {
                val allCol = HashMap<String, Int>()
                allCol["id"] = TYPE_INT
                allCol["data"] = TYPE_STRING
                allCol["is_aes"] = TYPE_BOOLEAN
                return allCol
            }
    }

    @Column(column = "id")
    @Id
    @Unique
    var id: Int = 0

    /**
     * This is the only field carrying the AESFiled annotation, and isAes records a Boolean
     * alongside it.
     */
    @AESFiled
    @Column(column = "data")
    var data: String? = ""

    @Column(column = "is_aes")
    var isAes = false
}
