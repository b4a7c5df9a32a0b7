/*
 * Implements a Room database holding a single table of report events, where each row is an
 * auto-numbered id and non-null event text. createOpenHelper builds the SQLite helper whose
 * callback creates, drops, validates and opens schema version 1. The base class's mCallbacks are
 * notified on create, open and destructive migration, and mDatabase is set on open. The
 * invalidation tracker watches only this table. clearAllTables empties it, and eventDao hands out
 * one shared DAO created on first use.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data;

import porte.report.dao.ReportRecordDao;
import porte.report.dao.ReportRecordDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportEventDatabase_Impl extends ReportEventDatabase {
  // Null until the first eventDao call; volatile so the unlocked read in eventDao sees a fully
  // built instance published by another thread.
  public volatile ReportRecordDao reportEventDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 1, and the two hash strings passed after it are what
    // RoomOpenHelper checks against the stored identity hash on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT makes SQLite never reuse an id, even after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `porte_os_report_module_record` (`event` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash for later opens to compare; INSERT OR REPLACE keeps it a
        // single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec33c48aa6df28cac4c07b03b21fa4de')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; callbacks are then told a destructive migration
        // happened so they can react to the data loss.
        _db.execSQL("DROP TABLE IF EXISTS `porte_os_report_module_record`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored on the base class and the tracker initialised before user
        // callbacks run, so those callbacks can already use the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers before migrating; this schema creates none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: both columns NOT NULL, id is primary-key position 1 and event 0 (not in
        // the key), with no foreign keys or indices; any difference from what TableInfo.read finds
        // on disk returns an invalid result carrying both descriptions, and Room then refuses to
        // open the database.
        final HashMap<String, TableInfo.Column> _columnsTorvoVexReportModuleRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsTorvoVexReportModuleRecord.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTorvoVexReportModuleRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTorvoVexReportModuleRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTorvoVexReportModuleRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTorvoVexReportModuleRecord = new TableInfo("porte_os_report_module_record", _columnsTorvoVexReportModuleRecord, _foreignKeysTorvoVexReportModuleRecord, _indicesTorvoVexReportModuleRecord);
        final TableInfo _existingTorvoVexReportModuleRecord = TableInfo.read(_db, "porte_os_report_module_record");
        if (! _infoTorvoVexReportModuleRecord.equals(_existingTorvoVexReportModuleRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "porte_os_report_module_record(com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventDbEntity).\n"
                  + " Expected:\n" + _infoTorvoVexReportModuleRecord + "\n"
                  + " Found:\n" + _existingTorvoVexReportModuleRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ec33c48aa6df28cac4c07b03b21fa4de", "55510a58685971d424139e9093709eee");
    // The helper opens the file named in the configuration and drives the callback above for
    // create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so only the single table name is tracked for
    // invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "porte_os_report_module_record");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `porte_os_report_module_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM shrink the file; VACUUM
      // cannot run inside a transaction, so it is skipped when the caller still holds an outer
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Tells Room which type converters the DAO needs, so it can check they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReportRecordDao.class, ReportRecordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto migrations exist, so both the set and the list below are
    // empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public ReportRecordDao eventDao() {
    // Double-checked locking: the fast path skips the lock, and the second check under the lock
    // stops two threads from each building a DAO.
    if (reportEventDao != null) {
      return reportEventDao;
    } else {
      synchronized(this) {
        if(reportEventDao == null) {
          reportEventDao = new ReportRecordDaoImpl(this);
        }
        return reportEventDao;
      }
    }
  }
}
