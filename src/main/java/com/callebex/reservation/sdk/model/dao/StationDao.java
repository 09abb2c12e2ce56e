/*
 * Stores Location entities in the eight-column STATION table, with an index on KIWY_ID, and reads
 * them back by column offset. ReservationDao joins this table twice, as T2 and T3, and relies on
 * this DAO's column count of 8 to find the vehicle block at offset 40.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.Location;

/**
 * DAO for table "STATION".
 */
public class StationDao extends AbstractDao<Location, Long> {

	public static final String TABLENAME = "STATION";

	/**
	 * Properties of entity Location.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinal is the cursor offset and the bind index minus one; for example,
		 * bufferBetweenReservation has ordinal 7 and is bound at index 8.
		 */
		public final static Property id = new Property(0, Long.class, "id", true, "_id");
		public final static Property kiwyId = new Property(1, Long.class, "kiwyId", false, "KIWY_ID");
		public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property longitude = new Property(4, Double.class, "longitude", false, "LONGITUDE");
        public final static Property latitude = new Property(5, Double.class, "latitude", false, "LATITUDE");
		public final static Property callCenterNumber = new Property(6, String.class, "callCenterNumber", false, "CALL_CENTER_NUMBER");
        public final static Property bufferBetweenReservation = new Property(7, Integer.class, "bufferBetweenReservation", false, "BUFFER_BETWEEN_RESERVATION");
	};

	public StationDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// The column order here has to match the ordinals and readEntity's offsets.
		db.execSQL("CREATE TABLE " + constraint + "\""+TABLENAME +"\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"KIWY_ID\" INTEGER," + // 1: kiwyId
				"\"NAME\" TEXT," + // 2: name
                "\"ADDRESS\" TEXT," + // 3: address
                "\"LONGITUDE\" REAL," + // 4: longitude
                "\"LATITUDE\" REAL," + // 5: latitude
				"\"CALL_CENTER_NUMBER\" TEXT," + // 6: callCenterNumber
                "\"BUFFER_BETWEEN_RESERVATION\" INTEGER);"); // 7: bufferBetweenReservation
		// The same IF NOT EXISTS prefix applies to the index, so a repeat call with true succeeds
		// and one with false fails.
		db.execSQL("CREATE INDEX "+constraint+"IDX_STATION_KIWY_ID ON "+TABLENAME+" (\"KIWY_ID\");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
		db.execSQL(sql);
	}

	protected void bindValues(SQLiteStatement stmt, Location entity) {
		// Clearing first makes a null field bind as NULL rather than keep the previous entity's
		// value.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		// getRegionId fills KIWY_ID and getName fills NAME.
		Long kiwyId = entity.getRegionId();
		if (kiwyId != null) {
			stmt.bindLong(2, kiwyId);
		}
 
		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        // getLatitude is bound at index 5 (the LONGITUDE column) and getLongitude at index 6
        // (LATITUDE); readEntity reads offset 4 back into setLatitude and offset 5 into
        // setLongitude, so each value comes back into the same field.
        Double longitude = entity.getLatitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }

        Double latitude = entity.getLongitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }

        // getTimezone fills CALL_CENTER_NUMBER as text.
        String callCenterNumber = entity.getTimezone();
        if (callCenterNumber != null) {
            stmt.bindString(7, callCenterNumber);
        }

        // getCapacity fills BUFFER_BETWEEN_RESERVATION as an integer and is read back with getInt.
        Integer bufferBetweenReservation = entity.getCapacity();
        if (bufferBetweenReservation != null) {
            stmt.bindLong(8, bufferBetweenReservation);
        }
	}

	public Long readKey(Cursor cursor, int offset) {
		// Column 0 is _id; a NULL there yields a null key, which marks a missing station in
		// ReservationDao's joins.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	public Location readEntity(Cursor cursor, int offset) {
		// Arguments are passed in column order 0 to 7, with each NULL column passed as null.
		Location entity = new Location(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kiwyId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // longitude
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // latitude
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // callCenterNumber
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // bufferBetweenReservation
	    );
		return entity;
	}

	protected Long updateKeyAfterInsert(Location entity, long rowId) {
		// Copies the rowid that SQLite assigned back into the entity after insert.
		entity.setId(rowId);
		return rowId;
	}

	public Long getKey(Location entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** Reads the row at the given cursor offset into an existing entity. */
	@Override
	protected void readEntity(Cursor cursor, Location entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setRegionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		// Offsets 4 and 5 are read into setLatitude and setLongitude, mirroring bind indexes 5 and
		// 6 in bindValues.
		entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
		entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
		entity.setTimezone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setCapacity(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Tells the base class that Location entities may be updated.
		return true;
	}

}
