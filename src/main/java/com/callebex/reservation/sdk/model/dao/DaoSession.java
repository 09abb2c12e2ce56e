package com.callebex.reservation.sdk.model.dao;

import a.a.a.a.d;
import a.a.a.c_2;

import android.database.sqlite.SQLiteDatabase;

import com.callebex.reservation.sdk.model.entity.Account;
import com.callebex.reservation.sdk.model.entity.Assignation;
import com.callebex.reservation.sdk.model.entity.Location;
import com.callebex.reservation.sdk.model.entity.Product;
import com.callebex.reservation.sdk.model.entity.Reservation;
import com.callebex.reservation.sdk.model.entity.Resource;
import com.callebex.reservation.sdk.model.entity.Schedule;
import com.callebex.reservation.sdk.model.entity.Slot;
import com.callebex.reservation.sdk.model.entity.User;

import java.util.Map;

/**
 * DAO session for this project.
 */
public class DaoSession extends c_2 {

    /**
     * One config per DAO, each taken from the map passed in and given this session's identity
     * scope type.
     */
    private final a.a.a.b.a_2 accountDaoConfig;
    private final a.a.a.b.a_2 stationDaoConfig;
    private final a.a.a.b.a_2 vehicleDaoConfig;
    private final a.a.a.b.a_2 assignationDaoConfig;
    private final a.a.a.b.a_2 tcDaoConfig;
    private final a.a.a.b.a_2 userDaoConfig;
    private final a.a.a.b.a_2 reservationDataDaoConfig;
    private final a.a.a.b.a_2 reservationDaoConfig;
    private final a.a.a.b.a_2 reportDaoConfig;

    // region Dao session
    private final AccountDao accountDao;
    private final StationDao stationDao;
    private final VehicleDao vehicleDao;
    private final AssignationDao assignationDao;
    private final TcDao tcDao;
    private final UserDao userDao;
    private final ReservationDataDao reservationDataDao;
    private final ReservationDao reservationDao;
    private final ReportDao reportDao;
    // endregion

    public DaoSession(SQLiteDatabase db, d identityScopeType,
                      Map<Class<? extends a.a.a.a_2<?, ?>>, a.a.a.b.a_2> daoConfigMap) {
        // The base receives the database all DAOs in this session share.
        super(db);

        // Every DAO class must be a key in daoConfigMap; a missing one makes get return null and
        // this call throw NullPointerException.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).a();
        // The same identityScopeType is passed to all nine configs, so every DAO in the session
        // shares one scope setting.
        accountDaoConfig.a(identityScopeType);

        stationDaoConfig = daoConfigMap.get(StationDao.class).a();
        stationDaoConfig.a(identityScopeType);

        vehicleDaoConfig = daoConfigMap.get(VehicleDao.class).a();
        vehicleDaoConfig.a(identityScopeType);

        assignationDaoConfig = daoConfigMap.get(AssignationDao.class).a();
        assignationDaoConfig.a(identityScopeType);

        tcDaoConfig = daoConfigMap.get(TcDao.class).a();
        tcDaoConfig.a(identityScopeType);

        userDaoConfig = daoConfigMap.get(UserDao.class).a();
        userDaoConfig.a(identityScopeType);

        reservationDataDaoConfig = daoConfigMap.get(ReservationDataDao.class).a();
        reservationDataDaoConfig.a(identityScopeType);

        reservationDaoConfig = daoConfigMap.get(ReservationDao.class).a();
        reservationDaoConfig.a(identityScopeType);

        reportDaoConfig = daoConfigMap.get(ReportDao.class).a();
        reportDaoConfig .a(identityScopeType);


        // Configs are fully set before any DAO is built, and every DAO gets this session so it can
        // reach the others.
        accountDao = new AccountDao(accountDaoConfig, this);
        stationDao = new StationDao(stationDaoConfig, this);
        vehicleDao = new VehicleDao(vehicleDaoConfig, this);
        assignationDao = new AssignationDao(assignationDaoConfig, this);
        tcDao = new TcDao(tcDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        reservationDataDao = new ReservationDataDao(reservationDataDaoConfig, this);
        reservationDao = new ReservationDao(reservationDaoConfig, this);
        reportDao = new ReportDao(reportDaoConfig , this);

        // region Registrations
        a(Resource.class, accountDao);
        // Each entity class is paired with the DAO typed on it; VehicleDao is declared over
        // Product, matching the Product pairing below. A wrong pairing ties an entity to a DAO for
        // another table.
        a(Location.class, stationDao);
        a(Product.class, vehicleDao);
        a(Assignation.class, assignationDao);
        a(Account.class, tcDao);
        a(User.class, userDao);
        a(Schedule.class, reservationDataDao);
        a(Reservation.class, reservationDao);
        a(Slot.class, reportDao);
        // endregion
    }

    // region Dao getter
    public AccountDao getAccountDao() {
        return accountDao;
    }

    public StationDao getStationDao() {
        return stationDao;
    }

    public VehicleDao getVehicleDao() {
        return vehicleDao;
    }

    public AssignationDao getAssignationDao() {
        return assignationDao;
    }

    public TcDao getTcDao() {
        return tcDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ReservationDataDao getReservationDataDao() {
        return reservationDataDao;
    }

    public ReservationDao getReservationDao() {
        return reservationDao;
    }

    public ReportDao getReportDao() { return reportDao; }
    //endregion

}
