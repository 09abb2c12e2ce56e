/*
 * Keeps local reservation rows in step with server reservation JSON and with session events, and
 * writes each reservation together with its product, location and schedule rows. createReservation
 * handles new JSON by inserting child rows through the sibling stores before the reservation
 * itself. updateReservation handles known JSON by copying fields into the existing child objects
 * and updating each one. Session events find the row by remote id, edit it and raise its priority
 * by one, while syncReservations combines create, update and removeReservation to mirror a full
 * server list.
 */
package com.callebex.reservation.sdk.model.store.impl;

import com.callebex.reservation.sdk.mapper.ModelConverter;
import com.callebex.reservation.sdk.model.DaoSession;
import com.callebex.reservation.sdk.model.entity.Location;
import com.callebex.reservation.sdk.model.entity.Product;
import com.callebex.reservation.sdk.model.entity.Reservation;
import com.callebex.reservation.sdk.model.entity.Schedule;
import com.callebex.reservation.sdk.model.dao.ReservationDao;
import com.callebex.reservation.sdk.model.store.ReservationDataStore;
import com.callebex.reservation.sdk.model.store.StationStore;
import com.callebex.reservation.sdk.model.store.ReservationStore;
import com.callebex.reservation.sdk.model.store.VehicleStore;
import com.callebex.reservation.sdk.net.pojo.JsonReservation;
import com.callebex.sdk.service.model.SessionInfo;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ReservationStoreImpl implements ReservationStore {

    private ReservationDao reservationDao;
    private ReservationDataStore reservationDataStore;
    private StationStore stationStore;
    private VehicleStore vehicleStore;

    /**
     * Takes the three child-row stores from the session's getters and the reservation DAO from its
     * inner DAO session. Every method then relies on these fields being set.
     */
    public ReservationStoreImpl(DaoSession daoSession) {
        this.vehicleStore = daoSession.getUserRepository();
        this.stationStore = daoSession.getScheduleRepository();
        this.reservationDataStore = daoSession.getSlotRepository();
        this.reservationDao = daoSession.getDaoSession().getReservationDao();
    }

    @Override
    public List<Reservation> loadReservations() {
        // syncReservations calls this after its own inserts and updates to find local rows that
        // are missing from the server list.
        return reservationDao.queryRaw("");
    }

    @Override
    public Reservation findReservationById(Long id) {
        // Matches the id against the kiwyId column and returns the first row, so with duplicates
        // the query's first row wins. A null or empty result gives null.
        List<Reservation> reservations = reservationDao.queryRaw("WHERE T."+ ReservationDao.Properties.kiwyId.columnName +"=?", String.valueOf(id));
        if (reservations != null && reservations.size() != 0) {
            return reservations.get(0);
        }

        return null;
    }

    @Override
    public Reservation findReservationByRemoteId(Long id) {
        // The same lookup on the keycoreId column; the session-driven methods pass the session
        // timestamp here as the remote id.
        List<Reservation> reservations = reservationDao.queryRaw("WHERE T." + ReservationDao.Properties.keycoreId.columnName + "=?", String.valueOf(id));
        if (reservations != null && reservations.size() != 0) {
            return reservations.get(0);
        }

        return null;
    }

    @Override
    public Reservation createReservation(JsonReservation jsonReservation) {
        // All conversions run before any write, so if a converter throws, nothing has been
        // inserted yet.
        Product product = ModelConverter.toVehicle(jsonReservation.getVehicle());
        Reservation reservation = ModelConverter.toReservation(jsonReservation);
        Location station = ModelConverter.toStation(jsonReservation.getStationFrom());
        Schedule reservationData = ModelConverter.toReservationData(jsonReservation.getRequestData());
        Schedule alternateSlotData = null;
        // Real data is optional; without it the reservation gets no alternate schedule.
        if (jsonReservation.getRealData() != null) {
            alternateSlotData = ModelConverter.toReservationData(jsonReservation.getRealData());
        }

        // Child rows are inserted first, and the returned objects, which now carry their ids, are
        // attached so that the reservation row written last can refer to them.
        reservation.setProduct(vehicleStore.insertVehicle(product));
        reservation.setLocation(stationStore.insertStation(station));
        reservation.setSchedule(reservationDataStore.insertReservationData(reservationData));
        if(alternateSlotData != null) {
            reservation.setAlternateSchedule(reservationDataStore.insertReservationData(alternateSlotData));
        }

        reservationDao.insert(reservation);
        return reservation;
    }

    @Override
    public Reservation deleteReservation(SessionInfo session) {
        // Returns the reservation after its rows are deleted, or null when no row matches the
        // session timestamp, so the caller can tell whether anything was removed.
        Reservation reservation = findReservationByRemoteId(session.getTimestamp());
        if (reservation != null) {
            removeReservation(reservation);
        }

        return reservation;
    }

    @Override
    public Reservation completeReservation(SessionInfo session) {
        Reservation reservation = findReservationByRemoteId(session.getTimestamp());
        if (reservation != null) {
            // Only the end time of the requested schedule changes. The schedule row is written
            // before the reservation row.
            reservation.getSchedule().setEndsAt(session.getEndedAt().toDate());
            reservationDataStore.updateReservationData(reservation.getSchedule());
            // Priority rises by one, for example from 3 to 4. The next updateReservation
            // overwrites it with the server's version value.
            reservation.setPriority(reservation.getPriority() + 1);
            reservationDao.update(reservation);
        }

        return reservation;
    }

    @Override
    public Reservation cancelReservation(JsonReservation jsonReservation) {
        // This looks up by the JSON id against kiwyId, unlike the session methods, which use the
        // remote id.
        Reservation reservation = findReservationById(jsonReservation.getId());
        if (reservation != null) {
            // The rows are deleted before the flag and the priority are set, so the caller
            // receives a detached object that is marked cancelled.
            removeReservation(reservation);
            reservation.setCancelled(true);
            reservation.setPriority(reservation.getPriority() + 1);
        }

        return reservation;
    }

    @Override
    public Reservation recordRealData(SessionInfo session) {
        Reservation reservation = findReservationByRemoteId(session.getTimestamp());
        if (reservation != null) {
            // A fresh schedule that starts now is inserted to get an id, and then takes over the
            // reservation's alternate-schedule reference. updateReservation can later fill in its
            // remaining fields from real data.
            Schedule reservationData = new Schedule();
            reservationData.setStartsAt(DateTime.now().toDate());
            reservation.setAlternateSchedule(reservationDataStore.insertReservationData(reservationData));
            reservation.setPriority(reservation.getPriority() + 1);
            reservationDao.update(reservation);
        }

        return reservation;
    }

    @Override
    public List<Reservation> syncReservations(List<JsonReservation> jsonReservations) {
        // The returned list follows the order of the incoming JSON, with one entry per element,
        // whether that entry was created or updated.
        List<Reservation> reservations = new ArrayList<>();

        for (JsonReservation next : jsonReservations) {
            // findReservationById decides whether a row exists, so a JSON id already present
            // locally is updated in place rather than inserted again.
            Reservation reservation = findReservationById(next.getId());
            if (reservation == null) {
                reservation = createReservation(next);
            } else {
                reservation = updateReservation(reservation, next);
            }
            reservations.add(reservation);
        }

        // Drop local reservations that the server no longer returns
        for (Reservation reservation : loadReservations()) {
            // A local row is kept only if some JSON id equals its slot id. For example, server ids
            // 5 and 7 checked against local slot ids 5, 7 and 9 remove the row with 9. A null slot
            // id never matches, and an empty server list removes every loaded row.
            boolean exists = false;
            // The incoming list is rescanned for each local row, so the cost grows with local rows
            // times server rows.
            for (JsonReservation next : jsonReservations) {
                if (next.getId().equals(reservation.getSlotId())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                removeReservation(reservation);
            }
        }

        return reservations;
    }

    @Override
    public Reservation updateReservation(Reservation reservation, JsonReservation jsonReservation) {
        // Times are copied only when present, so a null date in the JSON keeps the stored value.
        if(jsonReservation.getAccessEndDate() != null) {
            reservation.setEndTime(jsonReservation.getAccessEndDate().toDate());
        }
        if(jsonReservation.getAccessStartDate() != null) {
            reservation.setStartTime(jsonReservation.getAccessStartDate().toDate());
        }
        reservation.setAccountId(jsonReservation.getKeycoreId());
        reservation.setNotes(jsonReservation.getExtReference());
        // A missing professional-usage value is stored as paid (true).
        reservation.setPaid(jsonReservation.getProfessionalUsage() == null ? true : jsonReservation.getProfessionalUsage());
        // Setting the slot id from the JSON id is what lets the stale-row pass in syncReservations
        // recognise this row as still present on the server.
        reservation.setSlotId(jsonReservation.getId());
        // Priority takes the server version outright, replacing any local increments made by the
        // session methods.
        reservation.setPriority(jsonReservation.getVersion());
        
        if(jsonReservation.getRealData() != null) {
            // If the row has no alternate schedule yet, an empty one is inserted first so it has
            // an id before its fields are filled and updated.
            if(reservation.getAlternateSchedule() == null) {
                Schedule reservationData = new Schedule();
                reservation.setAlternateSchedule(reservationDataStore.insertReservationData(reservationData));
            }
            // The real-data start date is converted without a null check, so real data must always
            // carry one; its end date is optional.
            reservation.getAlternateSchedule().setStartsAt(jsonReservation.getRealData().getStartDate().toDate());
            reservation.getAlternateSchedule().setPrice(jsonReservation.getRealData().getDistance());
            if(jsonReservation.getRealData().getEndDate() != null) {
                reservation.getAlternateSchedule().setEndsAt(jsonReservation.getRealData().getEndDate().toDate());
            }
            reservation.getAlternateSchedule().setDiscount(jsonReservation.getRealData().getFuelConsumption());
            reservationDataStore.updateReservationData(reservation.getAlternateSchedule());
        }
        // Request data, when present, must carry both a start date and an end date, because each
        // is converted without a check; it also needs an existing schedule on the row.
        if(jsonReservation.getRequestData() != null) {
            reservation.getSchedule().setStartsAt(jsonReservation.getRequestData().getStartDate().toDate());
            reservation.getSchedule().setPrice(jsonReservation.getRequestData().getDistance());
            reservation.getSchedule().setEndsAt(jsonReservation.getRequestData().getEndDate().toDate());
            reservation.getSchedule().setDiscount(jsonReservation.getRequestData().getFuelConsumption());
            reservationDataStore.updateReservationData(reservation.getSchedule());
        }
        // Vehicle fields are copied onto the existing product, which must already be attached. The
        // product row is then updated, not reinserted.
        if(jsonReservation.getVehicle() != null) {
            reservation.getProduct().setCapacity(jsonReservation.getVehicle().getEmissions());
            reservation.getProduct().setPricingRule(jsonReservation.getVehicle().getEnergy());
            reservation.getProduct().setTag(jsonReservation.getVehicle().getKeyLogo());
            reservation.getProduct().setCategoryId(jsonReservation.getVehicle().getId());
            reservation.getProduct().setName(jsonReservation.getVehicle().getLicensePlate());
            reservation.getProduct().setDescription(jsonReservation.getVehicle().getManufacturer());
            reservation.getProduct().setCode(jsonReservation.getVehicle().getModel());
            reservation.getProduct().setColor(jsonReservation.getVehicle().getPicture());
            reservation.getProduct().setIcon(jsonReservation.getVehicle().getPictureT());
            reservation.getProduct().setMaxDuration(jsonReservation.getVehicle().getRange());
            reservation.getProduct().setSortOrder(jsonReservation.getVehicle().getRegistrationYear());
            reservation.getProduct().setMinDuration(jsonReservation.getVehicle().getTankCapacity());
            reservation.getProduct().setUpdatedAt(jsonReservation.getVehicle().getTankCardNumber());
            reservation.getProduct().setCreatedAt(jsonReservation.getVehicle().getTankCardPin());
            reservation.getProduct().setPriceType(jsonReservation.getVehicle().getCategory());
            vehicleStore.updateVehicle(reservation.getProduct());
        }
        // Like the vehicle block, this requires an attached location and updates it in place.
        if(jsonReservation.getStationFrom() != null) {
            reservation.getLocation().setAddress(jsonReservation.getStationFrom().getAddress());
            reservation.getLocation().setCapacity(jsonReservation.getStationFrom().getBufferBetweenReservation());
            reservation.getLocation().setTimezone(jsonReservation.getStationFrom().getCallCenterNumber());
            reservation.getLocation().setRegionId(jsonReservation.getStationFrom().getId());
            reservation.getLocation().setLongitude(jsonReservation.getStationFrom().getLongitude());
            reservation.getLocation().setLatitude(jsonReservation.getStationFrom().getLatitude());
            reservation.getLocation().setName(jsonReservation.getStationFrom().getName());
            stationStore.updateStation(reservation.getLocation());
        }
        if(jsonReservation.getStationTo() != null) {
            // A destination from the JSON is applied only when the row already has a secondary
            // location; none is created here, so otherwise it is ignored.
            if (reservation.getSecondaryLocation() != null) {
                reservation.getSecondaryLocation().setAddress(jsonReservation.getStationTo().getAddress());
                reservation.getSecondaryLocation().setCapacity(jsonReservation.getStationTo().getBufferBetweenReservation());
                reservation.getSecondaryLocation().setTimezone(jsonReservation.getStationTo().getCallCenterNumber());
                reservation.getSecondaryLocation().setRegionId(jsonReservation.getStationTo().getId());
                reservation.getSecondaryLocation().setLongitude(jsonReservation.getStationTo().getLongitude());
                reservation.getSecondaryLocation().setLatitude(jsonReservation.getStationTo().getLatitude());
                reservation.getSecondaryLocation().setName(jsonReservation.getStationTo().getName());
                stationStore.updateStation(reservation.getSecondaryLocation());
            }
        }

        // The reservation row is written last, after every child row it refers to.
        reservationDao.update(reservation);

        return reservation;
    }

    /**
     * Deletes the product, the schedules and both locations, then the reservation row. The
     * secondary location is passed without a check, so the station store must accept null, as
     * StationStoreImpl does. This method is public but not part of ReservationStore, so callers
     * holding the interface type cannot reach it.
     */
    public void removeReservation(Reservation reservation) {
        vehicleStore.deleteVehicle(reservation.getProduct());
        reservationDataStore.deleteReservationData(reservation.getSchedule());
        if (reservation.getAlternateSchedule() != null) {
            reservationDataStore.deleteReservationData(reservation.getAlternateSchedule());
        }
        stationStore.deleteStation(reservation.getLocation());
        stationStore.deleteStation(reservation.getSecondaryLocation());
        reservationDao.delete(reservation);
    }
}
