package com.landaren.wolf.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.landaren.wolf.base.entities.WolfExceptionInfo;

/** DAO of {@link WolfExceptionInfo} in table WOLF_EXCEPTION_INFO (greenDAO's generated form). */
public class WolfExceptionInfoDao extends AbstractDao<WolfExceptionInfo, Long> {
    public static final String TABLENAME = "WOLF_EXCEPTION_INFO";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Time = new Property(1, long.class, "time", false, "TIME");
        public static final Property PageName = new Property(2, String.class, "pageName", false, "PAGE_NAME");
        public static final Property ExceptionName = new Property(3, String.class, "exceptionName", false, "EXCEPTION_NAME");
        public static final Property SimpleMessage = new Property(4, String.class, "simpleMessage", false, "SIMPLE_MESSAGE");
        public static final Property CrashTraceStr = new Property(5, String.class, "crashTraceStr", false, "CRASH_TRACE_STR");
        public static final Property ThreadName = new Property(6, String.class, "threadName", false, "THREAD_NAME");
    }

    public WolfExceptionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WOLF_EXCEPTION_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"TIME\" INTEGER NOT NULL,\"PAGE_NAME\" TEXT,\"EXCEPTION_NAME\" TEXT,\"SIMPLE_MESSAGE\" TEXT,\"CRASH_TRACE_STR\" TEXT,\"THREAD_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WOLF_EXCEPTION_INFO\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, WolfExceptionInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTime());
        String pageName = entity.getPageName();
        if (pageName != null) stmt.bindString(3, pageName);
        String exceptionName = entity.getExceptionName();
        if (exceptionName != null) stmt.bindString(4, exceptionName);
        String simpleMessage = entity.getSimpleMessage();
        if (simpleMessage != null) stmt.bindString(5, simpleMessage);
        String crashTraceStr = entity.getCrashTraceStr();
        if (crashTraceStr != null) stmt.bindString(6, crashTraceStr);
        String threadName = entity.getThreadName();
        if (threadName != null) stmt.bindString(7, threadName);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WolfExceptionInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTime());
        String pageName = entity.getPageName();
        if (pageName != null) stmt.bindString(3, pageName);
        String exceptionName = entity.getExceptionName();
        if (exceptionName != null) stmt.bindString(4, exceptionName);
        String simpleMessage = entity.getSimpleMessage();
        if (simpleMessage != null) stmt.bindString(5, simpleMessage);
        String crashTraceStr = entity.getCrashTraceStr();
        if (crashTraceStr != null) stmt.bindString(6, crashTraceStr);
        String threadName = entity.getThreadName();
        if (threadName != null) stmt.bindString(7, threadName);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public WolfExceptionInfo readEntity(Cursor cursor, int offset) {
        WolfExceptionInfo entity = new WolfExceptionInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WolfExceptionInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setPageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExceptionName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSimpleMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCrashTraceStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThreadName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(WolfExceptionInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WolfExceptionInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WolfExceptionInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
