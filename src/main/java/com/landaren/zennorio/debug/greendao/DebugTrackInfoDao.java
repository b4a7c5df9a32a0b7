package com.landaren.zennorio.debug.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.landaren.sora.tracker.entities.TrackPointInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.track.log.TrackInfoBean;

/** DAO of {@link TrackInfoBean} in table DEBUG_TRACK_INFO (greenDAO's generated form). */
public class DebugTrackInfoDao extends AbstractDao<TrackInfoBean, Long> {
    public static final String TABLENAME = "DEBUG_TRACK_INFO";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Time = new Property(1, long.class, "time", false, "TIME");
        public static final Property PageName = new Property(2, String.class, "pageName", false, "PAGE_NAME");
        public static final Property TrackPointInfo = new Property(3, String.class, "trackPointInfo", false, "TRACK_POINT_INFO");
    }

    private final TrackPointInfo.PointConverter trackPointInfoConverter = new TrackPointInfo.PointConverter();

    public DebugTrackInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEBUG_TRACK_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"TIME\" INTEGER NOT NULL ,\"PAGE_NAME\" TEXT,\"TRACK_POINT_INFO\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEBUG_TRACK_INFO\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TrackInfoBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTime());
        if (entity.getPageName() != null) stmt.bindString(3, entity.getPageName());
        String point = trackPointInfoConverter.convertToDatabaseValue(entity.getTrackPointInfo());
        if (point != null) stmt.bindString(4, point);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TrackInfoBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getTime());
        if (entity.getPageName() != null) stmt.bindString(3, entity.getPageName());
        String point = trackPointInfoConverter.convertToDatabaseValue(entity.getTrackPointInfo());
        if (point != null) stmt.bindString(4, point);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TrackInfoBean readEntity(Cursor cursor, int offset) {
        TrackInfoBean entity = new TrackInfoBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrackInfoBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setPageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrackPointInfo(cursor.isNull(offset + 3) ? null
                : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 3)));
    }

    @Override
    protected Long updateKeyAfterInsert(TrackInfoBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrackInfoBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TrackInfoBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
