/*
 * Maps ReportData to table REPORT_DATA for greenDAO. Rows are written through bindValues and read
 * back through readEntity. Column positions are the same in Properties, the CREATE statement, the
 * bind indexes and the cursor offsets.
 */
package com.peldadex.wali.gamecenter.report.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REPORT_DATA": the ReportData rows (id, method, param).
 */
public class ReportDataDao extends AbstractDao<ReportData, Long> {

    public static final String TABLENAME = "REPORT_DATA";

    public static class Properties {
        /**
         * Ordinals 0–2 are the cursor offsets; bind indexes are these ordinals plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Method = new Property(1, String.class, "method", false, "METHOD");
        public final static Property Param = new Property(2, String.class, "param", false, "PARAM");
    }

    public ReportDataDao(DaoConfig config) {
        super(config);
    }

    public ReportDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" is SQLite's rowid alias, so a row inserted without an id gets
        // one assigned. With ifNotExists true, an existing table is left as it is.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"METHOD\" TEXT," + // 1: method
                "\"PARAM\" TEXT);"); // 2: param
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportData entity) {
        // Statements are reused across entities, so earlier bindings are cleared first. A null
        // field is left unbound, which SQLite stores as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(2, method);
        }
        String param = entity.getParam();
        if (param != null) {
            stmt.bindString(3, param);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportData entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(2, method);
        }
        String param = entity.getParam();
        if (param != null) {
            stmt.bindString(3, param);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads at the given offset, not at 0, so the key can also be read from a row whose
        // columns start later, as in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReportData readEntity(Cursor cursor, int offset) {
        return new ReportData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // method
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)); // param
    }

    @Override
    public void readEntity(Cursor cursor, ReportData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMethod(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParam(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReportData entity, long rowId) {
        // Puts the rowid SQLite assigned back on the entity, so a ReportData inserted with a null
        // id carries its new id afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReportData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ReportData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls go through for this entity.
        return true;
    }
}
