package com.landaren.sora.tracker.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.landaren.sora.tracker.entities.TrackPointInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO's DAO of DbTrackPointInfo: table DB_TRACK_POINT_INFO, the point stored as JSON. */
public class DbTrackPointInfoDao extends AbstractDao<DbTrackPointInfo, Long> {

    public static final String TABLENAME = "DB_TRACK_POINT_INFO";

    /** The columns of the table. */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property TrackPointInfo = new Property(1, String.class, "trackPointInfo", false, "TRACK_POINT_INFO");
    }

    private final TrackPointInfo.PointConverter trackPointInfoConverter = new TrackPointInfo.PointConverter();

    public DbTrackPointInfoDao(DaoConfig config) {
        super(config);
    }

    public DbTrackPointInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_TRACK_POINT_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TRACK_POINT_INFO\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_TRACK_POINT_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbTrackPointInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        TrackPointInfo point = entity.getTrackPointInfo();
        if (point != null) stmt.bindString(2, trackPointInfoConverter.convertToDatabaseValue(point));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbTrackPointInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        TrackPointInfo point = entity.getTrackPointInfo();
        if (point != null) stmt.bindString(2, trackPointInfoConverter.convertToDatabaseValue(point));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DbTrackPointInfo readEntity(Cursor cursor, int offset) {
        DbTrackPointInfo entity = new DbTrackPointInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbTrackPointInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTrackPointInfo(cursor.isNull(offset + 1) ? null : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    @Override
    protected final Long updateKeyAfterInsert(DbTrackPointInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbTrackPointInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DbTrackPointInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
