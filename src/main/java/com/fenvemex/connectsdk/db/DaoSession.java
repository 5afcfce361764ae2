/*
 * Builds one DAO per table from the master's configuration map, each on its own config with the
 * requested identity scope, and registers each under its entity class so the generic session
 * operations can find it. The getters hand out those same instances for the session's whole life.
 * The DAO list must match the one DaoMaster registers, because config looks each class up in that
 * map.
 */
package com.fenvemex.connectsdk.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the SDK database, holding one DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Created once in the constructor and never replaced.
     */
    private final UploadLogDao uploadLogDao;
    private final MetroCityDao metroCityDao;
    private final MetroLineDao metroLineDao;
    private final MetroStatDao metroStatDao;
    private final DataTrafficDao dataTrafficDao;
    private final TransferLineDao transferLineDao;
    private final ExitInfoDao exitInfoDao;
    private final MetroTimeDao metroTimeDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        uploadLogDao = new UploadLogDao(config(daoConfigMap, UploadLogDao.class, type), this);
        metroCityDao = new MetroCityDao(config(daoConfigMap, MetroCityDao.class, type), this);
        metroLineDao = new MetroLineDao(config(daoConfigMap, MetroLineDao.class, type), this);
        metroStatDao = new MetroStatDao(config(daoConfigMap, MetroStatDao.class, type), this);
        dataTrafficDao = new DataTrafficDao(config(daoConfigMap, DataTrafficDao.class, type), this);
        transferLineDao = new TransferLineDao(config(daoConfigMap, TransferLineDao.class, type), this);
        exitInfoDao = new ExitInfoDao(config(daoConfigMap, ExitInfoDao.class, type), this);
        metroTimeDao = new MetroTimeDao(config(daoConfigMap, MetroTimeDao.class, type), this);

        // Maps each entity class to its DAO, which the inherited insert, load and delete by entity
        // type rely on.
        registerDao(UploadLog.class, uploadLogDao);
        registerDao(MetroCity.class, metroCityDao);
        registerDao(MetroLine.class, metroLineDao);
        registerDao(MetroStat.class, metroStatDao);
        registerDao(DataTraffic.class, dataTrafficDao);
        registerDao(TransferLine.class, transferLineDao);
        registerDao(ExitInfo.class, exitInfoDao);
        registerDao(MetroTime.class, metroTimeDao);
    }

    /** Each session gets its own copy of the config, with its own identity scope. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // map.get returns null for a DAO class DaoMaster never registered, and clone then throws a
        // NullPointerException; cloning leaves the master's config and other sessions' scopes
        // untouched.
        DaoConfig config = map.get(daoClass).clone();
        // Session scope caches entities by key for this session only; None keeps no cache.
        config.initIdentityScope(type);
        return config;
    }

    public UploadLogDao getUploadLogDao() {
        return uploadLogDao;
    }

    public MetroCityDao getMetroCityDao() {
        return metroCityDao;
    }

    public MetroLineDao getMetroLineDao() {
        return metroLineDao;
    }

    public MetroStatDao getMetroStatDao() {
        return metroStatDao;
    }

    public DataTrafficDao getDataTrafficDao() {
        return dataTrafficDao;
    }

    public TransferLineDao getTransferLineDao() {
        return transferLineDao;
    }

    public ExitInfoDao getExitInfoDao() {
        return exitInfoDao;
    }

    public MetroTimeDao getMetroTimeDao() {
        return metroTimeDao;
    }
}
