/*
 * Stores Schedule entities in the five-column RESERVATION_DATA table and reads them back by column
 * offset. ReservationDao joins this table twice, as T0 and T1, and decodes each copy through this
 * DAO's column list and loading methods, so the column order here sets the offsets used there.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.Schedule;

/**
 * DAO for table "RESERVATION_DATA".
 */
public class ReservationDataDao extends AbstractDao<Schedule, Long> {

	public static final String TABLENAME = "RESERVATION_DATA";

	/**
	 * Properties of entity Schedule.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {

		/**
		 * The ordinal is both the cursor offset and the bind index minus one; for example,
		 * fuelConsumption has ordinal 4 and is bound at index 5.
		 */
		public final static Property id = new Property(0, Long.class, "id", true, "_id");
		public final static Property startDate = new Property(1, java.util.Date.class, "startDate", false, "START_DATE");
		public final static Property endDate = new Property(2, java.util.Date.class, "endDate", false, "END_DATE");
		public final static Property distance = new Property(3, Double.class, "distance", false, "DISTANCE");
		public final static Property fuelConsumption = new Property(4, Double.class, "fuelConsumption", false, "FUEL_CONSUMPTION");
	};

	public ReservationDataDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	
	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists false, the call fails if the table already exists; this table has no
		// index.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\""+TABLENAME +"\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"START_DATE\" INTEGER," + // 1: startDate
                "\"END_DATE\" INTEGER," + // 2: endDate
                "\"DISTANCE\" REAL," + // 3: distance
                "\"FUEL_CONSUMPTION\" REAL);"); // 4: fuelConsumption
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
		db.execSQL(sql);
	}

	protected void bindValues(SQLiteStatement stmt, Schedule entity) {
		// Clearing first keeps a null field NULL on the reused statement instead of leaving the
		// previous entity's value.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// Both dates are stored as epoch milliseconds and rebuilt with new Date(long) when read.
		java.util.Date startDate = entity.getStartsAt();
		if (startDate != null) {
			stmt.bindLong(2, startDate.getTime());
		}

        java.util.Date endDate = entity.getEndsAt();
        if (endDate != null) {
            stmt.bindLong(3, endDate.getTime());
        }

        // getPrice fills DISTANCE and getDiscount fills FUEL_CONSUMPTION; both are bound as
        // doubles into REAL columns.
        Double distance = entity.getPrice();
        if (distance != null) {
            stmt.bindDouble(4, distance);
        }

        Double fuelConsumption = entity.getDiscount();
        if (fuelConsumption != null) {
            stmt.bindDouble(5, fuelConsumption);
        }
	}

	public Long readKey(Cursor cursor, int offset) {
		// Column 0 is _id; a NULL there yields a null key, which is how ReservationDao's joins
		// recognise a missing schedule.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	public Schedule readEntity(Cursor cursor, int offset) {
		// Constructor arguments follow column order 0 to 4, and a NULL column becomes null.
		Schedule entity = new Schedule(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // startDate
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // endDate
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // distance
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4) // fuelConsumption
		);
		return entity;
	}

	protected Long updateKeyAfterInsert(Schedule entity, long rowId) {
		// Copies the rowid that SQLite assigned to an unbound _id back into the entity.
		entity.setId(rowId);
		return rowId;
	}

	public Long getKey(Schedule entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** Reads the row at the given cursor offset into an existing entity. */
	@Override
	protected void readEntity(Cursor cursor, Schedule entity, int offset) {
		// Fills an existing Schedule from the same offsets, with startDate going to setStartsAt
		// and distance going to setPrice.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setStartsAt(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
		entity.setEndsAt(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
		entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
		entity.setDiscount(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Tells the base class that Schedule entities may be updated.
		return true;
	}

}
