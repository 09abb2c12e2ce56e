/*
 * Maps Slot entities to rows of the SQLite REPORT table through the AbstractDao hooks for insert,
 * load, refresh and key handling. All ten columns are read and written in one fixed order, shared
 * by the Properties ordinals, the CREATE TABLE list, the 1-based bind indexes and the 0-based
 * cursor offsets. Column names do not follow the accessors: KIWY_ID holds the resource id, AREA_ID
 * the assignation id, ZONE_ID the user id, PART_ID the schedule id, SEVERITY_ID the location id,
 * REMARKS the label, RESERVATION_ID the sort order, CREATED_AFTER_START the enabled flag and
 * PICTURE_PATH the note.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.Slot;

/** 
 * DAO for table "REPORT".
*/
public class ReportDao extends AbstractDao<Slot, Long> {

    public static final String TABLENAME = "REPORT";

    /**
     * Properties of entity Slot, with their column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 9, so the last property, PicturePath, is bound at index 10 and read at
         * offset + 9; a new column must take the next ordinal in all four places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KiwyId = new Property(1, Long.class, "kiwyId", false, "KIWY_ID");
        public final static Property AreaId = new Property(2, Long.class, "areaId", false, "AREA_ID");
        public final static Property ZoneId = new Property(3, Long.class, "ZoneId", false, "ZONE_ID");
        public final static Property PartId = new Property(4, Long.class, "partId", false, "PART_ID");
        public final static Property SeverityId = new Property(5, Long.class, "severityId", false, "SEVERITY_ID");
        public final static Property Remarks = new Property(6, String.class, "remarks", false, "REMARKS");
        public final static Property ReservationId = new Property(7, Long.class, "reservationId", false, "RESERVATION_ID");
        public final static Property CreatedAfterStart = new Property(8, Boolean.class, "createdAfterStart", false, "CREATED_AFTER_START");
        public final static Property PicturePath = new Property(9, String.class, "picturePath", false, "PICTURE_PATH");
    }

    public ReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // One prefix guards both the table and its KIWY_ID index, so with ifNotExists false a
        // second call fails on the existing table.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KIWY_ID\" INTEGER," + // 1: kiwyId
                "\"AREA_ID\" INTEGER," + // 2: areaId
                "\"ZONE_ID\" INTEGER," + // 3: ZoneId
                "\"PART_ID\" INTEGER," + // 4: partId
                "\"SEVERITY_ID\" INTEGER," + // 5: severityId
                "\"REMARKS\" TEXT," + // 6: remarks
                "\"RESERVATION_ID\" INTEGER," + // 7: reservationId
                "\"CREATED_AFTER_START\" INTEGER," + // 8: createdAfterStart
                "\"PICTURE_PATH\" TEXT);"); // 9: picturePath
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_REPORT_KIWY_ID" +
                " ON REPORT" +
                " (\"KIWY_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes a table's indexes along with the table, so IDX_REPORT_KIWY_ID needs no
        // separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT\"";
        db.execSQL(sql);
    }

    /** Binds each non-null field to its column; booleans are stored as 1 or 0. */
    protected void bindValues(SQLiteStatement stmt, Slot entity) {
        // Bindings persist on a reused statement, so they are cleared before each entity; a null
        // field then reaches the column as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, which makes SQLite assign the rowid for _id, an INTEGER
            // PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        Long kiwyId = entity.getResourceId();
        if (kiwyId != null) {
            stmt.bindLong(2, kiwyId);
        }
 
        Long areaId = entity.getAssignationId();
        if (areaId != null) {
            stmt.bindLong(3, areaId);
        }
 
        Long zoneId = entity.getUserId();
        if (zoneId != null) {
            stmt.bindLong(4, zoneId);
        }
 
        Long partId = entity.getScheduleId();
        if (partId != null) {
            stmt.bindLong(5, partId);
        }
 
        Long severityId = entity.getLocationId();
        if (severityId != null) {
            stmt.bindLong(6, severityId);
        }
 
        String remarks = entity.getLabel();
        if (remarks != null) {
            stmt.bindString(7, remarks);
        }
 
        // The sort order is a Long, so it fits the INTEGER RESERVATION_ID column and binds with
        // bindLong like the id fields.
        Long reservationId = entity.getSortOrder();
        if (reservationId != null) {
            stmt.bindLong(8, reservationId);
        }
 
        Boolean createdAfterStart = entity.getEnabled();
        if (createdAfterStart != null) {
            // The enabled flag is stored as 1 for true and 0 for false; a null flag leaves
            // CREATED_AFTER_START NULL.
            stmt.bindLong(9, createdAfterStart ? 1L: 0L);
        }
 
        String picturePath = entity.getNote();
        if (picturePath != null) {
            // The note is the last column, so it takes bind index 10, one past its ordinal of 9.
            stmt.bindString(10, picturePath);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this table in the cursor; with offset 0, the key is column
        // 0, and a NULL gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Slot readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Nullable columns become null, and
        // CREATED_AFTER_START is read as true for any nonzero value, so a stored 2 gives true.
        Slot entity = new Slot(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kiwyId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // areaId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // ZoneId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // partId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // severityId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remarks
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // reservationId
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // createdAfterStart
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // picturePath
        );
        return entity;
    }
    
    protected Long updateKeyAfterInsert(Slot entity, long rowId) {
        // _id aliases the SQLite rowid, so the rowid returned by the insert becomes the entity id
        // and is also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(Slot entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Reads the row at the given cursor offset into an existing entity. */
    @Override
    protected void readEntity(Cursor cursor, Slot entity, int offset) {
        // A refresh overwrites all ten fields, including setting to null any field whose column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAssignationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setScheduleId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLocationId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLabel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSortOrder(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // Any nonzero value reads as true and 0 reads as false, matching the 1 or 0 written by
        // bindValues.
        entity.setEnabled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setNote(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * Returning true allows key write-back after insert and in-place refresh of existing Slot
     * objects.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
