/*
 * Defines the Room database that stores report event rows and hands out one shared instance per
 * process, built lazily under a lock. A failed build is logged and returns null, so every caller
 * must handle a missing database.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import porte.report.dao.ReportEventDbEntity
import porte.report.dao.ReportRecordDao

/**
 * Changing ReportEventDbEntity's schema needs a version bump and a migration, or Room fails when it
 * opens the existing file.
 */
@Database(entities = [ReportEventDbEntity::class], version = 1)
abstract class ReportEventDatabase : RoomDatabase() {

    abstract fun eventDao(): ReportRecordDao

    companion object {
        const val DB_NAME = "report_event.db"

        /**
         * Volatile so that a thread reading instance outside the lock sees the database another
         * thread assigned.
         */
        @Volatile
        private var instance: ReportEventDatabase? = null

        /**
         * Checks again inside the lock so that two threads racing on first use build only one
         * database. A null build result leaves instance unset, so later calls retry.
         */
        fun getOrCreate(context: Context): ReportEventDatabase? {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            return instance
        }

        fun buildDatabase(context: Context): ReportEventDatabase? {
            return try {
                Room.databaseBuilder(
                    context,
                    ReportEventDatabase::class.java,
                    DB_NAME
                ).build()
            } catch (ex: Exception) {
                LogUtils.d("buildDatabase failed for ${ex.message}", tag = "torvoVexNonUI/report/dataBase")
                null
            }
        }
    }
}
