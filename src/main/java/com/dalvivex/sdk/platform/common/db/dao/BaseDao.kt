/*
 * Opens the local database holding the AccountEntity and GoogleOrder tables at schema version 10
 * and upgrades older files in place. The companion creates DbUtils eagerly into mDBUtils, and its
 * upgrade callback drives the rest. For stored versions below 10 it runs updateTables, which uses
 * reflection to add columns for entity fields the table lacks. For versions below 4 it then runs
 * encryptTables, which re-saves SecurityRule rows after encrypting them. Each companion method
 * checks m__m first and passes the call to invocationDispatch with its own index when that index
 * is redirected.
 */
package com.dalvivex.sdk.platform.common.db.dao

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.db.DbUtils
import com.landaRen.support.db.annotation.Column
import com.landaRen.support.db.table.Table
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.rule.SecurityRule
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import java.lang.reflect.Modifier

/**
 * All state lives in the companion, so every subclass shares the same mDBUtils.
 */
open class BaseDao {

    companion object {
        private const val DB_NAME = "mihoyo_account_os"
        /**
         * Raising this makes DbUtils run the upgrade callback on files created at a lower version.
         * The thresholds 10 and 4 in the callback are compared against the stored version.
         */
        private const val DB_VERSION = 10

        // Hotfix hook: when set, calls are dispatched to a runtime patch.
        @JvmField
        var m__m : RuntimeDirector? = null
        /**
         * Assigned when the companion loads. m__m is declared above and is still null at that
         * moment, so the first creation always runs the local body.
         */
        var mDBUtils: DbUtils? = getDBUtils()
            get() {
                if (m__m!=null && m__m!!.isRedirect(0)) {
                    return m__m!!.invocationDispatch(0, this, arrayOf<Any>()) as DbUtils?
                } else {
                    // When the field is null, the getter builds a new DbUtils and returns it
                    // without storing it, so each such read creates another instance until a value
                    // is set.
                    return field ?: getDBUtils()
                }
            }
            set(value) {
                if (m__m!=null && m__m!!.isRedirect(1)) {
                    m__m!!.invocationDispatch(1, this, arrayOf<Any?>(value))
                } else {
                    field = value
                }
            }

        private fun getDBUtils(): DbUtils {
            if (m__m!=null && m__m!!.isRedirect(2)) {
                return m__m!!.invocationDispatch(2, this, arrayOf<Any>()) as DbUtils
            } else {
                return DbUtils.create(
                    ComboApplication.getContext(),
                    DB_NAME,
                    DB_VERSION
                ) { db, oldVersion, newVersion ->
                    if (m__m!=null && m__m!!.isRedirect(7)) {
                        m__m!!.invocationDispatch(7, null, arrayOf<Any>(db, oldVersion, newVersion))
                    } else {
                        LogUtils.d("database upgrade from $oldVersion to $newVersion")
                        // Example: a file at version 3 runs both steps, one at 7 runs only
                        // updateTables, and one at 10 runs neither. Columns are added before
                        // encryptTables re-saves any row.
                        if (oldVersion < 10) {
                            updateTables(db)
                        }
                        if (oldVersion < 4) {
                            encryptTables(db)
                        }
                    }
                }
            }
        }

        private fun updateTables(dbUtils: DbUtils) {
            if (m__m!=null && m__m!!.isRedirect(5)) {
                m__m!!.invocationDispatch(5, this, arrayOf<Any>(dbUtils))
            } else {
                // Each class gets its own call with its own try block, so a failure on one table
                // does not stop the other.
                updateTable(dbUtils, AccountEntity::class.java)
                updateTable(dbUtils, GoogleOrder::class.java)
            }
        }

        private fun updateTable(dbUtils: DbUtils, clazz: Class<*>) {
            if (m__m!=null && m__m!!.isRedirect(6)) {
                m__m!!.invocationDispatch(6, this, arrayOf<Any>(dbUtils, clazz))
            } else {
                try {
                    // Tables that do not exist yet are skipped, and only existing tables gain
                    // columns.
                    if (dbUtils.tableIsExist(clazz)) {
                        val table = Table.get(dbUtils, clazz)
                        val tableName = table.tableName
                        LogUtils.d("BaseDao: Updating $tableName")

                        // Only the cursor's column names are read, so this also works on an empty
                        // table.
                        val sql = "select * from $tableName"
                        val columns: MutableList<String> = ArrayList()
                        val cursor = dbUtils.execQuery(sql)
                        for (index in 0 until cursor.columnCount) {
                            LogUtils.i("BaseDao: find in table push_info column ${cursor.getColumnName(index)}")
                            columns.add(cursor.getColumnName(index))
                        }
                        cursor.close()

                        val fields = clazz.declaredFields
                        for (field in fields) {
                            field.isAccessible = true
                            // A Kotlin val compiles to a final field, so only var properties are
                            // treated as columns here.
                            if (Modifier.isStatic(field.modifiers)
                                || Modifier.isFinal(field.modifiers)
                            ) {
                                continue
                            }

                            // The field name is used unless a Column annotation gives a non-empty
                            // name. The first Column annotation found ends the search either way.
                            var columnName = field.name
                            for (annotation in field.declaredAnnotations) {
                                if (annotation !is Column) {
                                    continue
                                }
                                if (!TextUtils.isEmpty(annotation.column)) {
                                    columnName = annotation.column
                                }
                                break
                            }

                            // Columns already present are skipped, so running the upgrade again
                            // adds nothing twice.
                            if (TextUtils.isEmpty(columnName) || columns.contains(columnName)) {
                                continue
                            }

                            val fieldType = field.type
                            val sqlType: String
                            // Only primitive types map to a column type. A non-null Kotlin Int is
                            // primitive int and becomes INTEGER, but Int? is a boxed Integer and
                            // gets an empty type, as do enums and other objects, so no column is
                            // added for them.
                            sqlType = if (fieldType == Boolean::class.javaPrimitiveType
                                || fieldType == Int::class.javaPrimitiveType
                                || fieldType == Long::class.javaPrimitiveType
                            ) {
                                "INTEGER"
                            } else if (fieldType == Float::class.javaPrimitiveType
                                || fieldType == Double::class.javaPrimitiveType
                            ) {
                                "REAL"
                            } else if (fieldType == String::class.java) {
                                "TEXT"
                            } else {
                                ""
                            }
                            if (!TextUtils.isEmpty(sqlType)) {
                                // The added column has no default, so existing rows read NULL in
                                // it.
                                val execSql = "alter table $tableName add $columnName $sqlType "
                                dbUtils.execNonQuery(execSql)
                                LogUtils.i("BaseDao: exec sql: $execSql")
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception abandons the remaining fields of this class. Columns already
                    // altered stay added.
                    LogUtils.d("BaseDao: updateTable failed with $clazz", e)
                }
            }
        }

        private fun encryptTables(dbUtils: DbUtils) {
            if (m__m!=null && m__m!!.isRedirect(3)) {
                m__m!!.invocationDispatch(3, this, arrayOf<Any>(dbUtils))
            } else {
                encryptTable(dbUtils, AccountEntity::class.java)
                encryptTable(dbUtils, GoogleOrder::class.java)
            }
        }

        private fun encryptTable(dbUtils: DbUtils, clazz: Class<*>) {
            if (m__m!=null && m__m!!.isRedirect(4)) {
                m__m!!.invocationDispatch(4, this, arrayOf<Any>(dbUtils, clazz))
            } else {
                if (!dbUtils.tableIsExist(clazz)) {
                    return
                }
                // All rows are loaded at once, and a null or empty result leaves nothing to
                // re-encrypt.
                val datas = dbUtils.findAll(clazz)
                if (datas == null || datas.isEmpty()) {
                    return
                }

                for (data in datas) {
                    // Only rows implementing SecurityRule have encrypt(), and other rows are left
                    // untouched.
                    if (data !is SecurityRule<*>) {
                        continue
                    }
                    try {
                        data.encrypt()
                        dbUtils.saveOrUpdate(data)
                    } catch (e: Exception) {
                        LogUtils.d("encryptTable failed: clazz $clazz", e)
                        dbUtils.delete(data)
                    }
                }
            }
        }
    }
}
