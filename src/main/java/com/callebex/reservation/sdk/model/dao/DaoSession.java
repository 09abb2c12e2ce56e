/*
 * Gives each session its own copy of the nine DAO configs taken from the DaoMaster's map, each
 * with an identity scope of the requested type, then builds one DAO per config bound to this
 * session. The constructor also maps entity classes to those DAOs so the base class's generic
 * entity methods can find the right DAO. The getters return the DAO instances built once here.
 */
package com.callebex.reservation.sdk.model.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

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
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per table, private to this session; each holds the identity scope its DAO uses to
     * cache loaded entities.
     */
    private final DaoConfig accountDaoConfig;
    private final DaoConfig stationDaoConfig;
    private final DaoConfig vehicleDaoConfig;
    private final DaoConfig assignationDaoConfig;
    private final DaoConfig tcDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig reservationDataDaoConfig;
    private final DaoConfig reservationDaoConfig;
    private final DaoConfig reportDaoConfig;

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

    public DaoSession(SQLiteDatabase db, IdentityScopeType identityScopeType,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The master's config is cloned before initIdentityScope so the scope is set on this
        // session's copy, not on the map entry that every later session from the same DaoMaster
        // clones again.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(identityScopeType);

        stationDaoConfig = daoConfigMap.get(StationDao.class).clone();
        stationDaoConfig.initIdentityScope(identityScopeType);

        vehicleDaoConfig = daoConfigMap.get(VehicleDao.class).clone();
        vehicleDaoConfig.initIdentityScope(identityScopeType);

        assignationDaoConfig = daoConfigMap.get(AssignationDao.class).clone();
        assignationDaoConfig.initIdentityScope(identityScopeType);

        tcDaoConfig = daoConfigMap.get(TcDao.class).clone();
        tcDaoConfig.initIdentityScope(identityScopeType);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(identityScopeType);

        reservationDataDaoConfig = daoConfigMap.get(ReservationDataDao.class).clone();
        reservationDataDaoConfig.initIdentityScope(identityScopeType);

        reservationDaoConfig = daoConfigMap.get(ReservationDao.class).clone();
        reservationDaoConfig.initIdentityScope(identityScopeType);

        reportDaoConfig = daoConfigMap.get(ReportDao.class).clone();
        reportDaoConfig.initIdentityScope(identityScopeType);


        // DAOs are built only after all configs are ready, since each constructor takes its
        // config; passing this ties every DAO to this session.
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
        registerDao(Resource.class, accountDao);
        // Each registerDao call lets the session's generic methods, such as insert or delete given
        // an entity, look up the DAO by the entity's class; a class passed to those methods
        // without a registration here has no DAO to use.
        registerDao(Location.class, stationDao);
        registerDao(Product.class, vehicleDao);
        registerDao(Assignation.class, assignationDao);
        registerDao(Account.class, tcDao);
        registerDao(User.class, userDao);
        registerDao(Schedule.class, reservationDataDao);
        registerDao(Reservation.class, reservationDao);
        registerDao(Slot.class, reportDao);
        // endregion
    }

    // region Dao getter
    public AccountDao getAccountDao() {
        // Each getter returns the single instance made in the constructor, so all callers of one
        // session share that DAO and its identity scope.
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
