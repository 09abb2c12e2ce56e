/*
 * Stores Account entities in the four-column TC table, with an index on KIWY_ID. Entity values are
 * written by bind index and read back by the same column offsets; none of the other DAOs here join
 * this table.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.Account;

/**
 * DAO for table "TC".
 */
public class TcDao extends AbstractDao<Account, Long> {

	public static final String TABLENAME = "TC";

	/**
	 * Properties of entity Account.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinal is the cursor offset and the bind index minus one; for example,
		 * versionNumber has ordinal 3 and is bound at index 4.
		 */
		public final static Property id = new Property(0, Long.class, "id", true, "_id");
		public final static Property kiwyId = new Property(1, Long.class, "kiwyId", false, "KIWY_ID");
		public final static Property termsAndConditions = new Property(2, String.class, "termsAndConditions", false, "TERMS_AND_CONDITIONS");
		public final static Property versionNumber = new Property(3, String.class, "versionNumber", false, "VERSION_NUMBER");
	};

	public TcDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	
	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Column order here must match the ordinals and the offsets in readEntity.
		db.execSQL("CREATE TABLE " + constraint + "\""+TABLENAME +"\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"KIWY_ID\" INTEGER," + // 1: kiwyId
				"\"TERMS_AND_CONDITIONS\" TEXT," + // 2: termsAndConditions
				"\"VERSION_NUMBER\" TEXT);"); // 3: versionNumber
		// The index is created after the table and with the same IF NOT EXISTS choice.
		db.execSQL("CREATE INDEX "+constraint+"IDX_TC_KIWY_ID ON "+TABLENAME+" (\"KIWY_ID\");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
		db.execSQL(sql);
	}

	protected void bindValues(SQLiteStatement stmt, Account entity) {
		// Clearing first keeps a null field NULL on the reused statement.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		// getOwnerId fills KIWY_ID and is read back through setOwnerId.
		Long kiwyId = entity.getOwnerId();
		if (kiwyId != null) {
			stmt.bindLong(2, kiwyId);
		}
 
		// getUsername fills TERMS_AND_CONDITIONS and getEmail fills VERSION_NUMBER, both as text.
		String termsAndConditions = entity.getUsername();
		if (termsAndConditions != null) {
			stmt.bindString(3, termsAndConditions);
		}

		String versionNumber = entity.getEmail();
		if (versionNumber != null) {
			stmt.bindString(4, versionNumber);
		}
	}

	public Long readKey(Cursor cursor, int offset) {
		// Column 0 is _id; a NULL there yields a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	public Account readEntity(Cursor cursor, int offset) {
		// Arguments are passed in column order 0 to 3, with NULL columns passed as null.
		Account entity = new Account(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kiwyId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // termsAndConditions
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // versionNumber
	    );
		return entity;
	}

	protected Long updateKeyAfterInsert(Account entity, long rowId) {
		// Copies the rowid that SQLite assigned back into the entity after insert.
		entity.setId(rowId);
		return rowId;
	}

	public Long getKey(Account entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** Reads the row at the given cursor offset into an existing entity. */
	@Override
	protected void readEntity(Cursor cursor, Account entity, int offset) {
		// Fills an existing Account from the same offsets that bindValues writes, with offset 2
		// going to setUsername and offset 3 to setEmail.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setOwnerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Tells the base class that Account entities may be updated.
		return true;
	}

}
