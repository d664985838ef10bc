/*
 * Holds one PlayHistoryDao per session. registerDao lets the session's generic entity calls find
 * that DAO by the PlayHistoryBean class.
 */
package com.lorrono.bignewsevents.dao;

import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one session on the "bao-db" database.
 */
public class DaoSession extends AbstractDaoSession {

    private final PlayHistoryDao playHistoryDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned because initIdentityScope changes the config; without the clone, sessions with
        // different scope types would share and overwrite one config.
        DaoConfig playHistoryDaoConfig = daoConfigMap.get(PlayHistoryDao.class).clone();
        playHistoryDaoConfig.initIdentityScope(type);
        playHistoryDao = new PlayHistoryDao(playHistoryDaoConfig, this);
        registerDao(PlayHistoryBean.class, playHistoryDao);
    }

    public PlayHistoryDao getPlayHistoryDao() {
        return playHistoryDao;
    }
}
