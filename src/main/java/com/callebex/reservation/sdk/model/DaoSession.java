/*
 * Opens the app's writable SQLite database once, through DaoMaster.DevOpenHelper. It then opens a
 * greenDAO session on it and builds eight stores, each handed this wrapper so it can reach the
 * session. openSession is the one place that creates the session and stores; the constructor calls
 * it, and registerEntities calls it again after dropping and recreating the tables. A store
 * reference kept across registerEntities is no longer the one the getters return. Each getter is
 * matched to its store by return type rather than by name; for example, getUserRepository returns
 * the VehicleStore.
 */
package com.callebex.reservation.sdk.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.callebex.reservation.sdk.model.dao.DaoMaster;
import com.callebex.reservation.sdk.model.store.AccountStore;
import com.callebex.reservation.sdk.model.store.ReportStore;
import com.callebex.reservation.sdk.model.store.RequestObserver;
import com.callebex.reservation.sdk.model.store.ReservationDataStore;
import com.callebex.reservation.sdk.model.store.ReservationStore;
import com.callebex.reservation.sdk.model.store.StationStore;
import com.callebex.reservation.sdk.model.store.UserStore;
import com.callebex.reservation.sdk.model.store.VehicleStore;
import com.callebex.reservation.sdk.model.store.impl.AccountStoreImpl;
import com.callebex.reservation.sdk.model.store.impl.ReportStoreImpl;
import com.callebex.reservation.sdk.model.store.impl.RequestObserverImpl;
import com.callebex.reservation.sdk.model.store.impl.ReservationDataStoreImpl;
import com.callebex.reservation.sdk.model.store.impl.ReservationStoreImpl;
import com.callebex.reservation.sdk.model.store.impl.StationStoreImpl;
import com.callebex.reservation.sdk.model.store.impl.UserStoreImpl;
import com.callebex.reservation.sdk.model.store.impl.VehicleStoreImpl;

/**
 * Holds the local database, its greenDAO session and the stores built over it. The stores that
 * others depend on are built first.
 */
public class DaoSession
{
  /**
   * File name that the helper opens or creates. Changing it leaves the existing data behind in the
   * old file.
   */
  private static final String DATABASE_NAME = "kiwy-db";

  /**
   * Final, so registerEntities reuses the same open connection and only replaces the session and
   * stores built on it.
   */
  private final SQLiteDatabase database;
  private com.callebex.reservation.sdk.model.dao.DaoSession daoSession;

  private VehicleStore vehicleStore;
  private StationStore stationStore;
  private ReservationDataStore reservationDataStore;
  private AccountStore accountStore;
  private RequestObserver requestObserver;
  private ReservationStore reservationStore;
  private UserStore userStore;
  private ReportStore reportStore;

  public DaoSession( Context context )
  {
    // getWritableDatabase may create the file on first use, so this constructor can do disk work
    // on the calling thread.
    database = new DaoMaster.DevOpenHelper( context, DATABASE_NAME, null ).getWritableDatabase();
    openSession();
  }

  /**
   * Empties every table and starts a new session, so no entity cached by the old one survives.
   */
  public synchronized void registerEntities()
  {
    // The true flags are passed through to the table scripts, as UserDao.createTable and dropTable
    // use them. The drop then works on a database without the tables, and the create works on one
    // that still has them. Every row is lost.
    DaoMaster.dropAllTables( database, true );
    DaoMaster.createAllTables( database, true );
    // Only this method is synchronized; the getters take no lock. A getter called from another
    // thread during a reset may therefore see either the old store or the new one.
    openSession();
  }

  private void openSession()
  {
    // The session is assigned before any store is built, because each store receives this wrapper
    // and may call getDaoSession while being constructed.
    daoSession = new DaoMaster( database ).newSession();
    vehicleStore = new VehicleStoreImpl( this );
    stationStore = new StationStoreImpl( this );
    reservationDataStore = new ReservationDataStoreImpl( this );
    accountStore = new AccountStoreImpl( this );
    requestObserver = new RequestObserverImpl( this );
    reservationStore = new ReservationStoreImpl( this );
    userStore = new UserStoreImpl( this );
    reportStore = new ReportStoreImpl( this );
  }

  public com.callebex.reservation.sdk.model.dao.DaoSession getDaoSession()
  {
    return daoSession;
  }

  public VehicleStore getUserRepository()
  {
    return vehicleStore;
  }

  public StationStore getScheduleRepository()
  {
    return stationStore;
  }

  public ReservationDataStore getSlotRepository()
  {
    return reservationDataStore;
  }

  public AccountStore getResourceRepository()
  {
    return accountStore;
  }

  public RequestObserver getLocationRepository()
  {
    return requestObserver;
  }

  public ReservationStore getReservationRepository()
  {
    return reservationStore;
  }

  public UserStore getAccountRepository()
  {
    return userStore;
  }

  public ReportStore getAssignationRepository()
  {
    return reportStore;
  }
}
