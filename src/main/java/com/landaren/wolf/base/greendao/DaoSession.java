package com.landaren.wolf.base.greendao;

import com.landaren.wolf.base.entities.WolfExceptionInfo;
import com.landaren.wolf.base.entities.WolfHttpLogInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** Session of the debug panel's log database (greenDAO's generated form). */
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig wolfHttpLogInfoDaoConfig;
    private final DaoConfig wolfExceptionInfoDaoConfig;
    private final WolfHttpLogInfoDao wolfHttpLogInfoDao;
    private final WolfExceptionInfoDao wolfExceptionInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        wolfHttpLogInfoDaoConfig = daoConfigMap.get(WolfHttpLogInfoDao.class).clone();
        wolfHttpLogInfoDaoConfig.initIdentityScope(type);
        wolfExceptionInfoDaoConfig = daoConfigMap.get(WolfExceptionInfoDao.class).clone();
        wolfExceptionInfoDaoConfig.initIdentityScope(type);
        wolfHttpLogInfoDao = new WolfHttpLogInfoDao(wolfHttpLogInfoDaoConfig, this);
        wolfExceptionInfoDao = new WolfExceptionInfoDao(wolfExceptionInfoDaoConfig, this);
        registerDao(WolfHttpLogInfo.class, wolfHttpLogInfoDao);
        registerDao(WolfExceptionInfo.class, wolfExceptionInfoDao);
    }

    public void clear() {
        wolfHttpLogInfoDaoConfig.clearIdentityScope();
        wolfExceptionInfoDaoConfig.clearIdentityScope();
    }

    public WolfHttpLogInfoDao getWolfHttpLogInfoDao() {
        return wolfHttpLogInfoDao;
    }

    public WolfExceptionInfoDao getWolfExceptionInfoDao() {
        return wolfExceptionInfoDao;
    }
}
