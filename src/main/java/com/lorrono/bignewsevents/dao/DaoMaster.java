/*
 * Wires the database to the play-history DAO. Constructing a DaoMaster registers PlayHistoryDao's
 * config in daoConfigMap, and each newSession builds a DaoSession from that map with the chosen
 * identity scope. DevOpenHelper supplies the database that a DaoMaster is given.
 */
package com.lorrono.bignewsevents.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the app's local database (schema version 1: the PLAY_HISTORY table).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the helper and the master; raising it makes DevOpenHelper.onUpgrade drop and
     * recreate PLAY_HISTORY, which loses all stored history.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here before newSession, because DaoSession takes its config
        // from daoConfigMap and clone() on a missing entry throws NullPointerException.
        registerDaoClass(PlayHistoryDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database, creating the tables on first use and recreating them on a schema change.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false gives a plain CREATE TABLE, which is reached only for a new database or right
            // after the drop in onUpgrade.
            PlayHistoryDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF EXISTS lets the upgrade succeed even when the table is already gone.
            PlayHistoryDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
