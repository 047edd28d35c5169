/*
 * Builds the greenDAO session for the report schema from the per-DAO configs in daoConfigMap.
 */
package com.peldadex.wali.gamecenter.report.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over the report schema; holds the one ReportDataDao.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig reportDataDaoConfig;
    private final ReportDataDao reportDataDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that the identity scope set here belongs to this session and leaves the shared
        // config in the map unchanged.
        reportDataDaoConfig = daoConfigMap.get(ReportDataDao.class).clone();
        reportDataDaoConfig.initIdentityScope(type);
        reportDataDao = new ReportDataDao(reportDataDaoConfig, this);
        // Registering under the entity class lets the session's generic entity calls find this
        // DAO.
        registerDao(ReportData.class, reportDataDao);
    }

    public ReportDataDao getReportDataDao() {
        return reportDataDao;
    }
}
