/*
 * Maps Assignation entities to rows of the SQLite ASSIGNATION table through AbstractDao hooks for
 * insert, load, refresh and key handling. Dates are stored as epoch milliseconds in INTEGER
 * columns and Booleans as 1 or 0, and both are converted back when rows are read. The DAO keeps
 * its DaoSession and hands it to every entity it attaches. Column names do not follow the
 * accessors: KIWY_ID holds the slot id, BEGIN_DATE the start date, REQUEST_EXT_REFERENCE the
 * confirmed flag, REQUEST_USAGE_TYPE the active flag, STATION_ID the account id and VEHICLE_ID the
 * location id.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.Assignation;

/** 
 * DAO for table "ASSIGNATION".
*/
public class AssignationDao extends AbstractDao<Assignation, Long> {

    public static final String TABLENAME = "ASSIGNATION";

    /**
     * Properties of entity Assignation, with their column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KiwyId = new Property(1, Long.class, "kiwyId", false, "KIWY_ID");
        /**
         * Date properties live in INTEGER columns as milliseconds since the epoch, so comparing or
         * sorting these columns compares instants in time.
         */
        public final static Property BeginDate = new Property(2, java.util.Date.class, "beginDate", false, "BEGIN_DATE");
        public final static Property EndDate = new Property(3, java.util.Date.class, "endDate", false, "END_DATE");
        /**
         * Boolean properties use INTEGER columns that hold 1, 0 or NULL, so the three states true,
         * false and unset all survive storage.
         */
        public final static Property RequestExtReference = new Property(4, Boolean.class, "requestExtReference", false, "REQUEST_EXT_REFERENCE");
        public final static Property RequestUsageType = new Property(5, Boolean.class, "requestUsageType", false, "REQUEST_USAGE_TYPE");
        public final static Property StationId = new Property(6, Long.class, "stationId", false, "STATION_ID");
        public final static Property VehicleId = new Property(7, Long.class, "vehicleId", false, "VEHICLE_ID");
    }

    /**
     * Stored only so that attachEntity can pass it on; the base class gets the same session
     * through the super call.
     */
    private DaoSession daoSession;

    public AssignationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals 0 to 7, the bind indexes 1 to 8 and
        // the cursor offsets 0 to 7.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSIGNATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KIWY_ID\" INTEGER," + // 1: kiwyId
                "\"BEGIN_DATE\" INTEGER," + // 2: beginDate
                "\"END_DATE\" INTEGER," + // 3: endDate
                "\"REQUEST_EXT_REFERENCE\" INTEGER," + // 4: requestExtReference
                "\"REQUEST_USAGE_TYPE\" INTEGER," + // 5: requestUsageType
                "\"STATION_ID\" INTEGER," + // 6: stationId
                "\"VEHICLE_ID\" INTEGER);"); // 7: vehicleId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ASSIGNATION_KIWY_ID" +
                " ON ASSIGNATION" +
                " (\"KIWY_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSIGNATION\"";
        db.execSQL(sql);
    }

    /** Binds each non-null field to its column; booleans are stored as 1 or 0. */
    protected void bindValues(SQLiteStatement stmt, Assignation entity) {
        // The statement can be reused, so old bindings are cleared; otherwise a null field would
        // inherit the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long kiwyId = entity.getSlotId();
        if (kiwyId != null) {
            stmt.bindLong(2, kiwyId);
        }
 
        java.util.Date beginDate = entity.getStartDate();
        if (beginDate != null) {
            // getTime gives milliseconds since the epoch; a Date one second after the epoch is
            // stored as 1000.
            stmt.bindLong(3, beginDate.getTime());
        }
 
        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(4, endDate.getTime());
        }
 
        Boolean requestExtReference = entity.getConfirmed();
        if (requestExtReference != null) {
            // true binds 1 and false binds 0, while a null flag leaves the column NULL rather than
            // false.
            stmt.bindLong(5, requestExtReference ? 1L: 0L);
        }
 
        Boolean requestUsageType = entity.getActive();
        if (requestUsageType != null) {
            stmt.bindLong(6, requestUsageType ? 1L: 0L);
        }
 
        Long stationId = entity.getAccountId();
        if (stationId != null) {
            stmt.bindLong(7, stationId);
        }
 
        Long vehicleId = entity.getLocationId();
        if (vehicleId != null) {
            stmt.bindLong(8, vehicleId);
        }
    }

    /** Attaches the entity and hands it the DAO session. */
    protected void attachEntity(Assignation entity) {
        // The base attach runs first, and then the entity receives the session that was captured
        // in the constructor.
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the start of this table's columns; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Assignation readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, so each offset + n lines up with ordinal n in
        // Properties.
        Assignation entity = new Assignation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kiwyId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // beginDate
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // endDate
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // requestExtReference
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // requestUsageType
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // stationId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // vehicleId
        );
        return entity;
    }
    
    protected Long updateKeyAfterInsert(Assignation entity, long rowId) {
        // _id aliases the SQLite rowid, so the returned rowid is the entity's new primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(Assignation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Reads the row at the given cursor offset into an existing entity. */
    @Override
    protected void readEntity(Cursor cursor, Assignation entity, int offset) {
        // A refresh overwrites every field, so a column that is now NULL also clears the matching
        // field instead of keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSlotId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStartDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setEndDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        // Any nonzero stored value reads as true, so a stored 2 becomes true; only 0 gives false.
        entity.setConfirmed(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setActive(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAccountId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLocationId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /**
     * Lets the base class write keys and refreshed values into existing Assignation objects.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
