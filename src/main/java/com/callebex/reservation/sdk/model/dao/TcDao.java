package com.callebex.reservation.sdk.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.Account;

/**
 * DAO for table "TC".
 */
public class TcDao extends a.a.a.a_2 {

	public static final String TABLENAME = "TC";

	/**
	 * Properties of entity Account.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinal is the column position: bindValues binds at ordinal + 1 and readEntity reads
		 * at offset + ordinal.
		 */
		public final static a.a.a.f id = new a.a.a.f(0, Long.class, "id", true, "_id");
		public final static a.a.a.f kiwyId = new a.a.a.f(1, Long.class, "kiwyId", false, "KIWY_ID");
		public final static a.a.a.f termsAndConditions = new a.a.a.f(2, String.class, "termsAndConditions", false, "TERMS_AND_CONDITIONS");
		public final static a.a.a.f versionNumber = new a.a.a.f(3, String.class, "versionNumber", false, "VERSION_NUMBER");
	};

	public TcDao(a.a.a.b.a_2 config, DaoSession session) {
		super(config, session);
	}

	// Entry points of the base DAO; each delegates to the typed method below.
	@Override
	public Object a(Object entity) {
		return getKey((Account) entity);
	}

	@Override
	protected Object a(Object entity, long rowId) {
		return updateKeyAfterInsert((Account) entity, rowId);
	}

	@Override
	protected void a(SQLiteStatement stmt, Object entity) {
		bindValues(stmt, (Account) entity);
	}

	@Override
	public Object c(Cursor cursor, int offset) {
		return readKey(cursor, offset);
	}

	@Override
	public Object d(Cursor cursor, int offset) {
		return readEntity(cursor, offset);
	}
	
	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\""+TABLENAME +"\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"KIWY_ID\" INTEGER," + // 1: kiwyId
				"\"TERMS_AND_CONDITIONS\" TEXT," + // 2: termsAndConditions
				"\"VERSION_NUMBER\" TEXT);"); // 3: versionNumber
		// The index uses the same IF NOT EXISTS prefix as the table, so a rerun with ifNotExists
		// true skips both.
		db.execSQL("CREATE INDEX "+constraint+"IDX_TC_KIWY_ID ON "+TABLENAME+" (\"KIWY_ID\");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
		db.execSQL(sql);
	}

	protected void bindValues(SQLiteStatement stmt, Account entity) {
		// Null fields are skipped below, so clearing keeps a reused statement from holding the
		// previous entity's values.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			// A null id leaves _id NULL, so SQLite assigns the rowid that updateKeyAfterInsert
			// stores.
			stmt.bindLong(1, id);
		}
 
		Long kiwyId = entity.getOwnerId();
		if (kiwyId != null) {
			stmt.bindLong(2, kiwyId);
		}
 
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
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	public Account readEntity(Cursor cursor, int offset) {
		// Arguments follow the column order from offset; each NULL column becomes null.
		Account entity = new Account(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // kiwyId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // termsAndConditions
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // versionNumber
	    );
		return entity;
	}

	protected Long updateKeyAfterInsert(Account entity, long rowId) {
		// rowId replaces any id the entity had.
		entity.setId(rowId);
		return rowId;
	}

	public Long getKey(Account entity) {
		// A null entity gives a null key instead of throwing.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

}
