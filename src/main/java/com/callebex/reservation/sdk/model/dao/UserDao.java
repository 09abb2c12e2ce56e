/*
 * Maps the User entity to the USER table for greenDAO. Static methods create and drop the table.
 * bindValues writes an entity's fields into a prepared statement, and readEntity fills an entity
 * from a cursor row. Both directions share one column order: statement index i carries the field
 * that cursor column i-1 holds. For example, getRoleId binds at index 2 and comes back from column
 * 1, KIWY_ID. Each User passing through attachEntity receives the DAO session, and an insert
 * copies the new row id back into the entity.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.callebex.reservation.sdk.model.entity.User;

/**
 * DAO for table "USER". RESOURCE_ID links the row to ACCOUNT and TC_ID to TC.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User, with their column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index, both in CREATE TABLE and in the
         * cursor. The boolean marks the primary key, which is true only for _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KiwyId = new Property(1, Long.class, "kiwyId", false, "KIWY_ID");
        public final static Property Firstname = new Property(2, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Login = new Property(3, String.class, "login", false, "LOGIN");
        public final static Property Salutation = new Property(4, String.class, "salutation", false, "SALUTATION");
        public final static Property Lastname = new Property(5, String.class, "lastname", false, "LASTNAME");
        public final static Property Email = new Property(6, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property SecretQuestion = new Property(8, String.class, "secretQuestion", false, "SECRET_QUESTION");
        public final static Property Locale = new Property(9, String.class, "locale", false, "LOCALE");
        public final static Property Role = new Property(10, String.class, "role", false, "ROLE");
        public final static Property ResourceId = new Property(11, Long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property TcId = new Property(12, Long.class, "tcId", false, "TC_ID");
    }

    /**
     * Kept so attachEntity can hand the session to each User; the superclass receives the same
     * session.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement runs without error against a database that already
        // has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite makes it the rowid alias and assigns a value when
        // the inserted id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KIWY_ID\" INTEGER," + // 1: kiwyId
                "\"FIRSTNAME\" TEXT," + // 2: firstname
                "\"LOGIN\" TEXT," + // 3: login
                "\"SALUTATION\" TEXT," + // 4: salutation
                "\"LASTNAME\" TEXT," + // 5: lastname
                "\"EMAIL\" TEXT," + // 6: email
                "\"PHONE\" TEXT," + // 7: phone
                "\"SECRET_QUESTION\" TEXT," + // 8: secretQuestion
                "\"LOCALE\" TEXT," + // 9: locale
                "\"ROLE\" TEXT," + // 10: role
                "\"RESOURCE_ID\" INTEGER," + // 11: resourceId
                "\"TC_ID\" INTEGER);"); // 12: tcId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping causes no error when the table is absent, as on a fresh
        // database.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** Binds each non-null field to its column; null fields stay unbound. */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused, so clearing comes first. After clearBindings every parameter is
        // NULL; without it, a null field would keep the value bound for the previous entity.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so an insert lets SQLite choose the id, and
        // updateKeyAfterInsert then copies it back.
        bindLong(stmt, 1, entity.getId());
        // Indices are 1-based, one above the matching cursor column in readEntity. Reordering a
        // field here requires the same change there.
        bindLong(stmt, 2, entity.getRoleId());
        bindString(stmt, 3, entity.getEmail());
        bindString(stmt, 4, entity.getFirstName());
        bindString(stmt, 5, entity.getLastName());
        bindString(stmt, 6, entity.getPhone());
        bindString(stmt, 7, entity.getCity());
        bindString(stmt, 8, entity.getAddress());
        bindString(stmt, 9, entity.getZipCode());
        bindString(stmt, 10, entity.getCountry());
        bindString(stmt, 11, entity.getProfile());
        // Indices 12 and 13 are the RESOURCE_ID and TC_ID columns, which hold getResourceId and
        // getAccountId.
        bindLong(stmt, 12, entity.getResourceId());
        bindLong(stmt, 13, entity.getAccountId());
    }

    /**
     * Both helpers skip nulls, leaving the parameter NULL from clearBindings. bindLong unboxes
     * only after the null check, so a null Long never throws.
     */
    private static void bindLong(SQLiteStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** Attaches the entity and hands it the DAO session, which loads its account and terms. */
    @Override
    protected void attachEntity(User entity) {
        // greenDAO calls this hook for a User handled through this DAO. The superclass runs first,
        // then the session is set.
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code also reads rows
        // where they do not begin at 0. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Fills the new User through the three-argument overload, so both paths share one column
        // mapping.
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, User entity, int offset) {
        // Each column is tested for NULL first because getLong would otherwise yield 0. This keeps
        // a NULL as null in the Long fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Column 1, KIWY_ID, goes to setRoleId, mirroring index 2 in bindValues.
        entity.setRoleId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setZipCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCountry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProfile(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Columns 11 and 12, RESOURCE_ID and TC_ID, fill resourceId and accountId.
        entity.setResourceId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setAccountId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId is the SQLite rowid, which is the _id value here. Inserting a User whose id is
        // null and which lands as row 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO run update on User rows.
        return true;
    }
}
