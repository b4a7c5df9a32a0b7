package com.landaren.wolf.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.landaren.wolf.base.entities.WolfHttpLogInfo;

/** DAO of {@link WolfHttpLogInfo} in table WOLF_HTTP_LOG_INFO (greenDAO's generated form). */
public class WolfHttpLogInfoDao extends AbstractDao<WolfHttpLogInfo, Long> {
    public static final String TABLENAME = "WOLF_HTTP_LOG_INFO";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Time = new Property(1, long.class, "time", false, "TIME");
        public static final Property PageName = new Property(2, String.class, "pageName", false, "PAGE_NAME");
        public static final Property Url = new Property(3, String.class, "url", false, "URL");
        public static final Property Host = new Property(4, String.class, "host", false, "HOST");
        public static final Property Path = new Property(5, String.class, "path", false, "PATH");
        public static final Property RequestType = new Property(6, String.class, "requestType", false, "REQUEST_TYPE");
        public static final Property RequestHeaders = new Property(7, String.class, "requestHeaders", false, "REQUEST_HEADERS");
        public static final Property RequestBody = new Property(8, String.class, "requestBody", false, "REQUEST_BODY");
        public static final Property ResponseCode = new Property(9, int.class, "responseCode", false, "RESPONSE_CODE");
        public static final Property ResponseContentType = new Property(10, String.class, "responseContentType", false, "RESPONSE_CONTENT_TYPE");
        public static final Property ResponseBody = new Property(11, String.class, "responseBody", false, "RESPONSE_BODY");
        public static final Property DurationMs = new Property(12, long.class, "durationMs", false, "DURATION_MS");
        public static final Property ErrorMessage = new Property(13, String.class, "errorMessage", false, "ERROR_MESSAGE");
    }

    public WolfHttpLogInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WOLF_HTTP_LOG_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"TIME\" INTEGER NOT NULL,\"PAGE_NAME\" TEXT,\"URL\" TEXT,\"HOST\" TEXT,\"PATH\" TEXT,\"REQUEST_TYPE\" TEXT,\"REQUEST_HEADERS\" TEXT,\"REQUEST_BODY\" TEXT,\"RESPONSE_CODE\" INTEGER NOT NULL,\"RESPONSE_CONTENT_TYPE\" TEXT,\"RESPONSE_BODY\" TEXT,\"DURATION_MS\" INTEGER NOT NULL,\"ERROR_MESSAGE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WOLF_HTTP_LOG_INFO\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, WolfHttpLogInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTime());
        String pageName = entity.getPageName();
        if (pageName != null) stmt.bindString(3, pageName);
        String url = entity.getUrl();
        if (url != null) stmt.bindString(4, url);
        String host = entity.getHost();
        if (host != null) stmt.bindString(5, host);
        String path = entity.getPath();
        if (path != null) stmt.bindString(6, path);
        String requestType = entity.getRequestType();
        if (requestType != null) stmt.bindString(7, requestType);
        String requestHeaders = entity.getRequestHeaders();
        if (requestHeaders != null) stmt.bindString(8, requestHeaders);
        String requestBody = entity.getRequestBody();
        if (requestBody != null) stmt.bindString(9, requestBody);
        stmt.bindLong(10, entity.getResponseCode());
        String responseContentType = entity.getResponseContentType();
        if (responseContentType != null) stmt.bindString(11, responseContentType);
        String responseBody = entity.getResponseBody();
        if (responseBody != null) stmt.bindString(12, responseBody);
        stmt.bindLong(13, entity.getDurationMs());
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) stmt.bindString(14, errorMessage);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WolfHttpLogInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTime());
        String pageName = entity.getPageName();
        if (pageName != null) stmt.bindString(3, pageName);
        String url = entity.getUrl();
        if (url != null) stmt.bindString(4, url);
        String host = entity.getHost();
        if (host != null) stmt.bindString(5, host);
        String path = entity.getPath();
        if (path != null) stmt.bindString(6, path);
        String requestType = entity.getRequestType();
        if (requestType != null) stmt.bindString(7, requestType);
        String requestHeaders = entity.getRequestHeaders();
        if (requestHeaders != null) stmt.bindString(8, requestHeaders);
        String requestBody = entity.getRequestBody();
        if (requestBody != null) stmt.bindString(9, requestBody);
        stmt.bindLong(10, entity.getResponseCode());
        String responseContentType = entity.getResponseContentType();
        if (responseContentType != null) stmt.bindString(11, responseContentType);
        String responseBody = entity.getResponseBody();
        if (responseBody != null) stmt.bindString(12, responseBody);
        stmt.bindLong(13, entity.getDurationMs());
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) stmt.bindString(14, errorMessage);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public WolfHttpLogInfo readEntity(Cursor cursor, int offset) {
        WolfHttpLogInfo entity = new WolfHttpLogInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WolfHttpLogInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setPageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHost(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRequestType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRequestHeaders(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRequestBody(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setResponseCode(cursor.getInt(offset + 9));
        entity.setResponseContentType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setResponseBody(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDurationMs(cursor.getLong(offset + 12));
        entity.setErrorMessage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(WolfHttpLogInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WolfHttpLogInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WolfHttpLogInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
