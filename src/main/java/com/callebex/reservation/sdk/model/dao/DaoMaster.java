/*
 * Builds the greenDAO schema for nine tables at SCHEMA_VERSION 3. The static create and drop
 * helpers run each DAO's table statements. The constructor registers the same nine DAO classes, so
 * the base class holds one config per class in daoConfigMap, and newSession hands that map to a
 * DaoSession, which clones from it. OpenHelper creates the tables when Android creates a new
 * database file; DevOpenHelper answers any upgrade by dropping the nine tables and recreating
 * them, discarding stored rows.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DaoMaster extends AbstractDaoMaster {

    /** Current version of DB */
    public static final int SCHEMA_VERSION = 3;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase sqLiteDatabase, boolean ifNotExists){
        // Passing true adds IF NOT EXISTS, as VehicleDao shows, so running this on a database that
        // already holds the VEHICLE table and its index does not fail.
        AccountDao.createTable(sqLiteDatabase, ifNotExists);
        StationDao.createTable(sqLiteDatabase, ifNotExists);
        VehicleDao.createTable(sqLiteDatabase, ifNotExists);
        AssignationDao.createTable(sqLiteDatabase, ifNotExists);
        TcDao.createTable(sqLiteDatabase, ifNotExists);
        UserDao.createTable(sqLiteDatabase, ifNotExists);
        ReservationDataDao.createTable(sqLiteDatabase, ifNotExists);
        ReservationDao.createTable(sqLiteDatabase, ifNotExists);
        ReportDao.createTable(sqLiteDatabase, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase sqLiteDatabase, boolean ifExists){
        // With ifExists false, SQLite raises an error on the first missing table, and the drops
        // after it in this list do not run.
        AccountDao.dropTable(sqLiteDatabase, ifExists);
        StationDao.dropTable(sqLiteDatabase, ifExists);
        VehicleDao.dropTable(sqLiteDatabase, ifExists);
        AssignationDao.dropTable(sqLiteDatabase, ifExists);
        TcDao.dropTable(sqLiteDatabase, ifExists);
        UserDao.dropTable(sqLiteDatabase, ifExists);
        ReservationDataDao.dropTable(sqLiteDatabase, ifExists);
        ReservationDao.dropTable(sqLiteDatabase, ifExists);
        ReportDao.dropTable(sqLiteDatabase, ifExists);
    }

    /**
     * Every DAO that DaoSession reads from daoConfigMap must be registered here; a missing one
     * makes daoConfigMap.get return null and the clone() call in DaoSession throw a
     * NullPointerException.
     */
    public DaoMaster(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase, SCHEMA_VERSION);
        registerDaoClass(AccountDao.class);
        registerDaoClass(StationDao.class);
        registerDaoClass(VehicleDao.class);
        registerDaoClass(AssignationDao.class);
        registerDaoClass(TcDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(ReservationDataDao.class);
        registerDaoClass(ReservationDao.class);
        registerDaoClass(ReportDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Abstract in greenDAO's AbstractDaoMaster, so it must be implemented; the app itself opens
     * its sessions with newSession().
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Android compares this version with the one stored in the database file; raising
            // SCHEMA_VERSION makes the next open of an existing database call onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only for a database that has no schema
            // yet.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop must come before onCreate, since createAllTables(db, false) would fail on a
            // table that still exists; true lets tables that the older schema lacked be skipped.
            dropAllTables(sqLiteDatabase, true);
            onCreate(sqLiteDatabase);
        }
    }
}
