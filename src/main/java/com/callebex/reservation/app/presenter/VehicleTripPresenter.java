/*
 * Shows the reservation's vehicle on the station view and builds its trip list from stored
 * syntheses. loadTrips records the reservation and shows loading. When the application provides
 * KiwyService, it displays the converted reservation at once, then fetches the syntheses by the
 * reservation key. SynthesesListener turns those syntheses into trips, newest first.
 */
package com.callebex.reservation.app.presenter;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.model.TripStats;
import com.callebex.reservation.app.view.StationView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.callbacks.ResultCallback;
import com.callebex.sdk.service.model.VehicleData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows where the reservation's vehicle is and the trips made with it, from the vehicle syntheses
 * stored for the reservation's key.
 */
public class VehicleTripPresenter extends BasePresenter<StationView> {

    private KiwyReservation reservation;

    public VehicleTripPresenter(ReservationApplication kiwyApplication) {
        super(kiwyApplication);
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    public void setReservation(KiwyReservation reservation) {
        this.reservation = reservation;
    }

    public void loadTrips(final KiwyReservation reservation) {
        setReservation(reservation);
        startRequest();
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                // The station is shown before the syntheses are requested, so the view has the
                // vehicle while the trip list is still loading.
                getView().showStation(service.convertReservation(reservation));
                service.fetchReservationKey(reservation, new SynthesesListener());
            }
        });
    }

    /**
     * A trip is the way between two successive syntheses over which the odometer went up; the
     * newest trip comes first.
     */
    private List<TripStats> toTrips(List<VehicleData> syntheses) {
        List<TripStats> trips = new ArrayList<>();
        if (syntheses == null) {
            return trips;
        }
        // Works on a copy so the caller's list is neither reordered nor stripped of nulls.
        List<VehicleData> ordered = new ArrayList<>(syntheses);
        // removeAll with a singleton of null drops every null entry, since the sort and the loop
        // dereference each element.
        ordered.removeAll(Collections.singleton(null));
        Collections.sort(ordered, new Comparator<VehicleData>() {
            @Override
            public int compare(VehicleData lhs, VehicleData rhs) {
                // Oldest first; every synthesis needs a non-null timestamp or compareTo throws.
                return lhs.getTimestamp().compareTo(rhs.getTimestamp());
            }
        });
        for (int i = 1; i < ordered.size(); i++) {
            VehicleData start = ordered.get(i - 1);
            VehicleData end = ordered.get(i);
            // Pairs where the odometer stays or drops make no trip: odometers 100, 100, 130 at
            // three times give one trip, from the second to the third synthesis, 100 to 130.
            if (end.getSpeed() > start.getSpeed()) {
                TripStats trip = new TripStats();
                trip.setStartTime(start.getTimestamp());
                trip.setEndTime(end.getTimestamp());
                // The synthesis carries the odometer in speed and the position in the tire
                // pressure and coolant temperature fields.
                trip.setStartOdometer(start.getSpeed());
                trip.setEndOdometer(end.getSpeed());
                trip.setStartFuel(start.getFuelLevel());
                trip.setEndFuel(end.getFuelLevel());
                trip.setStartLocation(new TripStats.Coordinate(start.getTirePressure(), start.getCoolantTemperature()));
                trip.setEndLocation(new TripStats.Coordinate(end.getTirePressure(), end.getCoolantTemperature()));
                // Inserting at index 0 reverses the ascending walk, so a fourth synthesis at 150
                // would put the 130 to 150 trip ahead of the 100 to 130 one.
                trips.add(0, trip);
            }
        }
        return trips;
    }

    private final class SynthesesListener implements ResultCallback<List<VehicleData>> {
        @Override
        public void onResult(List<VehicleData> syntheses) {
            getView().dismissDialog();
            getView().showStationList(toTrips(syntheses));
        }
    }
}
