/*
 * Implements ReportRecordDao on a RoomDatabase with statements that mirror the interface queries.
 * Each write runs in a transaction that commits only if setTransactionSuccessful is reached before
 * endTransaction. Each read opens a cursor and releases it and its query object in a finally
 * block. The insertion adapter and the shared delete statement are built once in the constructor
 * and reused by every call.
 */
package porte.report.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReportRecordDaoImpl implements ReportRecordDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<ReportEventDbEntity> __insertionAdapterOfPorteReportEventDbEntity;

    public final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

    public ReportRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPorteReportEventDbEntity = new EntityInsertionAdapter<ReportEventDbEntity>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 is bound through nullif as NULL, while any other id is bound
                // unchanged and, under INSERT OR REPLACE, replaces a row with a conflicting key.
                return "INSERT OR REPLACE INTO `porte_os_report_module_record` (`event`,`id`) VALUES (?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportEventDbEntity value) {
                // Bind positions follow the column list: 1 is event, 2 is id.
                if (value.getEvent() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEvent());
                }
                stmt.bindLong(2, value.getId());
            }
        };
        this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM porte_os_report_module_record WHERE id IN (SELECT id FROM porte_os_report_module_record LIMIT ?)";
                return query;
            }
        };
    }

    @Override
    public void insert(final ReportEventDbEntity event) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPorteReportEventDbEntity.insert(event);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteOldest(final int until) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired for each call and released in finally so the next call
        // can reuse it; the limit is bound before the transaction opens.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, until);
        __db.beginTransaction();
        try {
            // Example: deleteOldest(3) on 10 rows removes the 3 ids that the subquery returns and
            // leaves 7.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOldest.release(_stmt);
        }
    }

    @Override
    public List<String> queryEvents(final int count) {
        final String _sql = "SELECT event FROM porte_os_report_module_record LIMIT ?";
        // The second argument is the number of placeholders, here 1 for the LIMIT; release returns
        // the query object to Room's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, count);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Null event values are added as null entries, so the list length equals the number of
            // rows read, at most count.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(event) FROM porte_os_report_module_record";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // A COUNT query without GROUP BY returns one row, so the else branch only covers an
            // empty cursor.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No query needs a type converter, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
