/*
 * Maps Reservation entities to the 14-column RESERVATION table and loads each one together with
 * the rows it points to. createTable and dropTable manage the schema, bindValues writes an entity
 * into a reused statement, and readEntity/readKey decode a cursor row by column offset. queryRaw
 * prefixes a caller's WHERE text with the cached joined SELECT from getSelectSql; loadAll then
 * walks the rows, and loadCurrent splits each row into the reservation plus five related objects,
 * using DAOs taken from the shared DaoSession. The join order in getSelectSql and the offset
 * arithmetic in loadCurrent must stay in step.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.Location;
import com.callebex.reservation.sdk.model.entity.Product;
import com.callebex.reservation.sdk.model.entity.Reservation;
import com.callebex.reservation.sdk.model.entity.Schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "RESERVATION".
 */
public class ReservationDao extends AbstractDao<Reservation, Long> {

	/**
	 * Used by createTable, dropTable and the index statements, but getSelectSql writes RESERVATION
	 * out literally, so renaming the table means changing both places.
	 */
	public static final String TABLENAME = "RESERVATION";

	/**
	 * Properties of entity Reservation.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {

		/**
		 * Each ordinal is the column's position in createTable and the offset that readEntity adds
		 * to its base, and the bind index in bindValues is the ordinal plus one; for example,
		 * isCanceled has ordinal 13, is read at offset + 13 and is bound at index 14.
		 */
		public final static Property id = new Property(0, Long.class, "id", true, "_id");
		public final static Property kiwyId = new Property(1, Long.class, "kiwyId", false, "KIWY_ID");
		public final static Property keycoreId = new Property(2, Long.class, "keycoreId", false, "KEYCORE_ID");
		public final static Property version = new Property(3, Integer.class, "version", false, "VERSION");
		public final static Property requestDataId = new Property(4, Long.class, "requestDataId", false, "REQUEST_DATA_ID");
		public final static Property realDataId = new Property(5, Long.class, "realDataId", false, "REAL_DATA_ID");
		public final static Property stationFromId = new Property(6, Long.class, "stationFromId", false, "STATION_FROM_ID");
		public final static Property stationToId = new Property(7, Long.class, "stationToId", false, "STATION_TO_ID");
		public final static Property vehicleId = new Property(8, Long.class, "vehicleId", false, "VEHICLE_ID");
		public final static Property accessStartDate = new Property(9, java.util.Date.class, "accessStartDate", false, "ACCESS_START_DATE");
		public final static Property accessEndDate = new Property(10, java.util.Date.class, "accessEndDate", false, "ACCESS_END_DATE");
		public final static Property extReference = new Property(11, String.class, "extReference", false, "EXT_REFERENCE");
		public final static Property isProfessionalUsage = new Property(12, Boolean.class, "isProfessionalUsage", false, "IS_PROFESSIONAL_USAGE");
		public final static Property isCanceled = new Property(13, Boolean.class, "isCanceled", false, "IS_CANCELED");
	};

	/**
	 * Cached joined SELECT text; it stays null until the first getSelectSql call builds it.
	 */
	private String selectSql;
    /**
     * Kept so that attachEntity can hand the session to entities and so that the joined queries
     * can reach the ReservationData, Station and Vehicle DAOs.
     */
    private DaoSession session;

	public ReservationDao(DaoConfig config, DaoSession session) {
		super(config, session);
        this.session = session;
	}

	
	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same prefix goes into both CREATE TABLE and CREATE INDEX, so with ifNotExists false
		// a second call fails as soon as the table already exists.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\""+TABLENAME +"\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"KIWY_ID\" INTEGER," + // 1: kiwyId
                "\"KEYCORE_ID\" INTEGER," + // 2: keycoreId
				"\"VERSION\" INTEGER," + // 3: version
                "\"REQUEST_DATA_ID\" INTEGER," + // 4: requestDataId
                "\"REAL_DATA_ID\" INTEGER," + // 5: realDataId
                "\"STATION_FROM_ID\" INTEGER," + // 6: stationFromId
                "\"STATION_TO_ID\" INTEGER," + // 7: stationToId
                "\"VEHICLE_ID\" INTEGER," + // 8: vehicleId
                "\"ACCESS_START_DATE\" INTEGER," + // 9: accessStartDate
                "\"ACCESS_END_DATE\" INTEGER," + // 10: accessEndDate
				"\"EXT_REFERENCE\" TEXT," + // 11: extReference
                "\"IS_PROFESSIONAL_USAGE\" INTEGER," + // 12: isProfessionalUsage
                "\"IS_CANCELED\" INTEGER);"); // 13: isCanceled
		// Indexes on KIWY_ID and KEYCORE_ID are created after the table, because they need it to
		// exist.
		db.execSQL("CREATE INDEX "+constraint+"IDX_RESERVATION_KIWY_ID ON "+TABLENAME+" (\"KIWY_ID\");");
		db.execSQL("CREATE INDEX "+constraint+"IDX_RESERVATION_KEYCORE_ID ON "+TABLENAME+" (\"KEYCORE_ID\");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
		db.execSQL(sql);
	}

	protected void bindValues(SQLiteStatement stmt, Reservation entity) {
		// The statement is reused for every entity; clearing it first means a null field leaves
		// its slot NULL instead of carrying over the previous entity's value.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			// A null id leaves _id unbound, so SQLite assigns the INTEGER PRIMARY KEY itself, and
			// updateKeyAfterInsert copies that value back.
			stmt.bindLong(1, id);
		}
 
		// Entity getter names differ from column names (getSlotId fills KIWY_ID, getAccountId
		// fills KEYCORE_ID, getPriority fills VERSION, and so on); only the bind index ties each
		// value to its column.
		Long kiwyId = entity.getSlotId();
		if (kiwyId != null) {
			stmt.bindLong(2, kiwyId);
		}
 
		Long keycoreId = entity.getAccountId();
		if (keycoreId != null) {
			stmt.bindLong(3, keycoreId);
		}
 
		Integer version = entity.getPriority();
		if (version != null) {
			stmt.bindLong(4, version);
		}

		Long requestDataId = entity.getScheduleId();
		if (requestDataId != null) {
			stmt.bindLong(5, requestDataId);
		}

		Long realDataId = entity.getAlternateScheduleId();
		if (realDataId != null) {
			stmt.bindLong(6, realDataId);
		}

		Long stationFromId = entity.getLocationId();
		if (stationFromId != null) {
			stmt.bindLong(7, stationFromId);
		}

		Long stationToId = entity.getSecondaryLocationId();
		if (stationToId != null) {
			stmt.bindLong(8, stationToId);
		}

		Long vehicleId = entity.getProductId();
		if (vehicleId != null) {
			stmt.bindLong(9, vehicleId);
		}

		java.util.Date accessStartDate = entity.getStartTime();
		if (accessStartDate != null) {
			// Dates are stored as epoch milliseconds from getTime, and readEntity rebuilds them
			// with new Date(long).
			stmt.bindLong(10, accessStartDate.getTime());
		}

		java.util.Date accessEndDate = entity.getEndTime();
		if (accessEndDate != null) {
			stmt.bindLong(11, accessEndDate.getTime());
		}

		String extReference = entity.getNotes();
		if (extReference != null) {
			stmt.bindString(12, extReference);
		}
 
		Boolean isProfessionalUsage = entity.getPaid();
		if (isProfessionalUsage != null) {
			// Booleans are stored as 1 or 0; on reading, getShort(...) != 0 turns them back into
			// true or false, and NULL stays null.
			stmt.bindLong(13, isProfessionalUsage ? 1L : 0L);
		}

        Boolean isCanceled = entity.getCancelled();
		if (isCanceled != null) {
			stmt.bindLong(14, isCanceled ? 1L : 0L);
		}
	}

	protected void attachEntity(Reservation entity) {
		super.attachEntity(entity);
		// The base class registers the entity first; the entity then receives this DAO's session.
		entity.attachDaoSession(session);
	}

	public Long readKey(Cursor cursor, int offset) {
		// Column 0 is _id; a NULL there yields a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	public Reservation readEntity(Cursor cursor, int offset) {
		// Constructor arguments follow column order 0 to 13, and each NULL column becomes a null
		// argument.
		Reservation entity = new Reservation(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kiwyId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // keycoreId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // version
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // requestDataId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // realDataId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // stationFromId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // stationToId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // vehicleId
			cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // accessStartDate
			cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // accessEndDate
			cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extReference
			cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isProfessionalUsage
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0 // isCanceled
		);
		return entity;
	}

	protected Long updateKeyAfterInsert(Reservation entity, long rowId) {
		// Writes the rowid that SQLite assigned back into the entity, so the same object can then
		// be updated or deleted by key.
		entity.setId(rowId);
		return rowId;
	}

	public Long getKey(Reservation entity) {
		// Returns null for a null entity instead of throwing.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** Builds (once) the SELECT joining the reservation with its data, stations and vehicle. */
	protected String getSelectSql() {
		// Built once and then reused for every queryRaw call.
		if (selectSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Each table is given an alias (T for the reservation, T0 to T4 for the joined tables)
            // so that shared column names such as _id and KIWY_ID stay distinct.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", session.getReservationDataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", session.getReservationDataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", session.getStationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", session.getStationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", session.getVehicleDao().getAllColumns());
            // LEFT JOIN keeps reservations whose reference columns are NULL or have no matching
            // row; the joined columns in those rows come back NULL.
            builder.append(" FROM RESERVATION T");
            builder.append(" LEFT JOIN RESERVATION_DATA T0 ON T.\"REQUEST_DATA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN RESERVATION_DATA T1 ON T.\"REAL_DATA_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN STATION T2 ON T.\"STATION_FROM_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN STATION T3 ON T.\"STATION_TO_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN VEHICLE T4 ON T.\"VEHICLE_ID\"=T4.\"_id\"");
			// The trailing space lets queryRaw append its where text directly, as in "...
			// T4.\"_id\" WHERE ...".
			builder.append(' ');
            selectSql = builder.toString();
		}
		return selectSql;
	}

	protected Reservation loadCurrent(Cursor cursor, boolean lock) {
		// The reservation's own columns start at offset 0.
		Reservation entity = loadCurrent(cursor, 0, lock);

        // The related rows start where the reservation's 14 columns end: T0 at 14, T1 at 14 + 5 =
        // 19, T2 at 24, T3 at 24 + 8 = 32 and T4 at 40.
        int offset = getAllColumns().length;

		// At a nonzero offset, greenDAO returns null when that block's key column is NULL, so an
		// unmatched LEFT JOIN gives a null schedule.
		Schedule schedule = (Schedule) loadCurrentOther(session.getReservationDataDao(), cursor, offset);
		entity.setSchedule(schedule);
		offset += session.getReservationDataDao().getAllColumns().length;

        // RESERVATION_DATA is read a second time for the REAL_DATA_ID join; it must stay in the
        // same order as the T1 join in getSelectSql.
        Schedule alternateSchedule = (Schedule) loadCurrentOther(session.getReservationDataDao(), cursor, offset);
        entity.setAlternateSchedule(alternateSchedule);
        offset += session.getReservationDataDao().getAllColumns().length;

        Location location = (Location) loadCurrentOther(session.getStationDao(), cursor, offset);
        entity.setLocation(location);
        offset += session.getStationDao().getAllColumns().length;

        Location secondaryLocation = (Location) loadCurrentOther(session.getStationDao(), cursor, offset);
        entity.setSecondaryLocation(secondaryLocation);
        offset += session.getStationDao().getAllColumns().length;

        // The vehicle block is last, so the offset is not advanced after it.
        Product product = (Product) loadCurrentOther(session.getVehicleDao(), cursor, offset);
        entity.setProduct(product);

		return entity;
	}

    /**
     * Lists are built from a cursor produced by getSelectSql's joined query; a plain single-table
     * cursor would not have the columns that loadCurrent reads at the later offsets.
     */
    public List<Reservation> loadAll(Cursor cursor) {
        // count presizes the list. An empty cursor fails moveToFirst, leaves identityScope untouched and
        // returns an empty list.
        int count = cursor.getCount();
        List<Reservation> list = new ArrayList<Reservation>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, and reserveRoom sizes it for
            // count entries.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            boolean moveToNext;
            do {
                try {
                    // Passes lock false because the scope is already locked above.
                    list.add(loadCurrent(cursor, false));
                    moveToNext = cursor.moveToNext();
                } catch (Throwable throwable) {
                    // unlock() runs before the rethrow so the earlier lock() is matched even when a
                    // row fails to load.
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                    throw throwable;
                }

            } while (moveToNext);

            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }

    protected List<Reservation> loadAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed whether loading succeeds or throws.
            return loadAll(cursor);
        } finally {
            cursor.close();
        }
    }
    public List<Reservation> queryRaw(String where, String... selectionArgs) {
        // Whatever follows the SELECT is concatenated unchanged, so where must be empty or begin
        // with WHERE/ORDER BY and name columns through the aliases; for example, queryRaw("WHERE
        // T.\"KIWY_ID\"=?", "7") selects reservations with KIWY_ID 7 together with their joined
        // rows.
        Cursor cursor = db.rawQuery(getSelectSql() + where, selectionArgs);
        return loadAllAndCloseCursor(cursor);
    }

	/** Reads the row at the given cursor offset into an existing entity. */
	@Override
	protected void readEntity(Cursor cursor, Reservation entity, int offset) {
		// Overwrites every field of an existing entity from the same offsets that the constructing
		// readEntity uses, so a reused object shows the row's values.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setSlotId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setAccountId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setPriority(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setScheduleId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
		entity.setAlternateScheduleId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
		entity.setLocationId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
		entity.setSecondaryLocationId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
		entity.setProductId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
		entity.setStartTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
		entity.setEndTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
		entity.setNotes(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setPaid(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
		entity.setCancelled(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Tells the base class that entities of this type may be updated.
		return true;
	}

}
