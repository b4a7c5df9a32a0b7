package com.landaren.sora.tracker.greendao;

import java.util.Map;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO's session of the tracking database. */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbTrackPointInfoDaoConfig;
    private final DbTrackPointInfoDao dbTrackPointInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        dbTrackPointInfoDaoConfig = daoConfigMap.get(DbTrackPointInfoDao.class).clone();
        dbTrackPointInfoDaoConfig.initIdentityScope(type);
        dbTrackPointInfoDao = new DbTrackPointInfoDao(dbTrackPointInfoDaoConfig, this);
        registerDao(DbTrackPointInfo.class, dbTrackPointInfoDao);
    }

    public void clear() {
        dbTrackPointInfoDaoConfig.clearIdentityScope();
    }

    public DbTrackPointInfoDao getDbTrackPointInfoDao() {
        return dbTrackPointInfoDao;
    }
}
