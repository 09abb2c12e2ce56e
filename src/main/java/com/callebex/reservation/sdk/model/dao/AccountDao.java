/*
 * Maps Resource entities to rows of the SQLite ACCOUNT table through the hooks that the
 * AbstractDao base class calls when it inserts, loads, refreshes and keys entities. Four places
 * share one column order and must agree: the Properties ordinals, the CREATE TABLE column list,
 * the 1-based bind indexes in bindValues, and the 0-based cursor offsets in both readEntity
 * methods. Column names do not follow the entity accessors: KIWY_ID holds the parent id,
 * INTERNAL_NAME the code, and CALL_CENTER_NUMBER the description. createTable must run before any
 * insert or query against this table.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.Resource;

/** 
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Resource, Long> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Resource, with their column names.
    */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal equals the column's position, so Id at 0 is bound at index 1 and read
         * at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KiwyId = new Property(1, Long.class, "kiwyId", false, "KIWY_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property InternalName = new Property(3, String.class, "internalName", false, "INTERNAL_NAME");
        public final static Property CallCenterNumber = new Property(4, String.class, "callCenterNumber", false, "CALL_CENTER_NUMBER");
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and its index. With ifNotExists true, a repeated
        // call leaves an existing schema in place; with false, it fails if either one already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KIWY_ID\" INTEGER," + // 1: kiwyId
                "\"NAME\" TEXT," + // 2: name
                "\"INTERNAL_NAME\" TEXT," + // 3: internalName
                "\"CALL_CENTER_NUMBER\" TEXT);"); // 4: callCenterNumber
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNT_KIWY_ID" +
                " ON ACCOUNT" +
                " (\"KIWY_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    /** Binds each non-null field to its column; null fields stay unbound. */
    protected void bindValues(SQLiteStatement stmt, Resource entity) {
        // A statement can be reused across entities, so clearing keeps a previous entity's value
        // from staying bound to a column whose field is now null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id is inserted as NULL, and because _id is an INTEGER PRIMARY KEY, SQLite
            // then chooses the rowid itself.
            stmt.bindLong(1, id);
        }
 
        Long kiwyId = entity.getParentId();
        if (kiwyId != null) {
            stmt.bindLong(2, kiwyId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String internalName = entity.getCode();
        if (internalName != null) {
            stmt.bindString(4, internalName);
        }
 
        String callCenterNumber = entity.getDescription();
        if (callCenterNumber != null) {
            stmt.bindString(5, callCenterNumber);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor. With offset 3, the key comes
        // from column 3, and a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Resource readEntity(Cursor cursor, int offset) {
        Resource entity = new Resource(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kiwyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // internalName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // callCenterNumber
        );
        return entity;
    }
    
    protected Long updateKeyAfterInsert(Resource entity, long rowId) {
        // Writes the rowid that SQLite assigned back into the entity, so an entity inserted with a
        // null id then carries its key, for example 42.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(Resource entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Reads the row at the given cursor offset into an existing entity. */
    @Override
    protected void readEntity(Cursor cursor, Resource entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Returning true lets the base class write into existing entities, as in the key update after
     * insert or a refresh through the three-argument readEntity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
