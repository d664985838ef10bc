/*
 * Maps PlayHistoryBean objects to PLAY_HISTORY rows. Column order must agree across Properties,
 * createTable, bindValues and readEntity: binding uses 1-based positions (id at 1, title at 8),
 * while reading uses offset plus 0 to 7. The key is the nullable Long id. An entity with a null id
 * gets its row id from SQLite's AUTOINCREMENT on insert, and updateKeyAfterInsert copies it back.
 */
package com.lorrono.bignewsevents.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorrono.bignewsevents.entity.bean.PlayHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the local play history (table PLAY_HISTORY), written by hand on the greenDAO runtime.
 */
public class PlayHistoryDao extends AbstractDao<PlayHistoryBean, Long> {

    public static final String TABLENAME = "PLAY_HISTORY";

    /**
     * The columns; greenDAO reads every Property here, by ordinal.
     */
    public static class Properties {
        /**
         * true marks the primary key, stored in the "_id" column while the other columns use
         * upper-case names.
         */
        public static final Property ID = new Property(0, Long.class, "id", true, "_id");
        public static final Property USER_ID = new Property(1, int.class, "user_id", false, "USER_ID");
        public static final Property VIDEO_ID = new Property(2, int.class, "video_id", false, "VIDEO_ID");
        public static final Property SERIES_ID = new Property(3, int.class, "series_id", false, "SERIES_ID");
        public static final Property PLAY_TIME = new Property(4, int.class, "play_time", false, "PLAY_TIME");
        public static final Property DURATION = new Property(5, int.class, "duration", false, "DURATION");
        public static final Property VIDEO_THUMBNAIL = new Property(6, String.class, "video_thumbnail", false, "VIDEO_THUMBNAIL");
        public static final Property VIDEO_TITLE = new Property(7, String.class, "video_title", false, "VIDEO_TITLE");
    }

    public PlayHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The five int columns are NOT NULL and the two text columns accept NULL, in line with the
        // bean's primitive and String fields.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"USER_ID\" INTEGER NOT NULL,"
                + "\"VIDEO_ID\" INTEGER NOT NULL,"
                + "\"SERIES_ID\" INTEGER NOT NULL,"
                + "\"PLAY_TIME\" INTEGER NOT NULL,"
                + "\"DURATION\" INTEGER NOT NULL,"
                + "\"VIDEO_THUMBNAIL\" TEXT,"
                + "\"VIDEO_TITLE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, PlayHistoryBean entity) {
        // The statement is reused, so earlier bindings are cleared first; a skipped bind (null id,
        // thumbnail or title) then goes in as NULL rather than the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id as NULL, so SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getVideo_id());
        stmt.bindLong(4, entity.getSeries_id());
        stmt.bindLong(5, entity.getPlay_time());
        stmt.bindLong(6, entity.getDuration());
        if (entity.getVideo_thumbnail() != null) {
            stmt.bindString(7, entity.getVideo_thumbnail());
        }
        if (entity.getVideo_title() != null) {
            stmt.bindString(8, entity.getVideo_title());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayHistoryBean entity) {
        // Wraps the raw statement so both bind paths share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PlayHistoryBean readEntity(Cursor cursor, int offset) {
        // Offsets follow the Properties ordinals: with offset 0, index 4 is PLAY_TIME and index 6
        // is VIDEO_THUMBNAIL. The text columns are checked with isNull so that a NULL gives null.
        return new PlayHistoryBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected void readEntity(Cursor cursor, PlayHistoryBean entity, int offset) {
        // Refreshes only the id and play time of an existing entity; the other fields keep their
        // in-memory values.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPlay_time(cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(PlayHistoryBean entity, long rowId) {
        // rowId is the value SQLite assigned; storing it on the entity lets a later update or
        // delete find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PlayHistoryBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(PlayHistoryBean entity) {
        // A null id means the entity has no row yet, which is how greenDAO's save decides between
        // insert and update.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
