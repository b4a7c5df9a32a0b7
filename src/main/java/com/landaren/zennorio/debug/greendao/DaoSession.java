package com.landaren.zennorio.debug.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import app.track.log.TrackInfoBean;

/** Session of the debug database (greenDAO's generated form). */
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig debugTrackInfoDaoConfig;
    private final DebugTrackInfoDao debugTrackInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        debugTrackInfoDaoConfig = daoConfigMap.get(DebugTrackInfoDao.class).clone();
        debugTrackInfoDaoConfig.initIdentityScope(type);
        debugTrackInfoDao = new DebugTrackInfoDao(debugTrackInfoDaoConfig, this);
        registerDao(TrackInfoBean.class, debugTrackInfoDao);
    }

    public void clear() {
        debugTrackInfoDaoConfig.clearIdentityScope();
    }

    public DebugTrackInfoDao getDebugTrackInfoDao() {
        return debugTrackInfoDao;
    }
}
