/*
 * Fetches stations and assignations in one request and keeps the assignations in memory, so later
 * searches by station and period run without the network. loadStations triggers the request;
 * AssignationsListener refreshes the cache before showing the stations, and searchAssignations
 * filters that cache.
 */
package com.callebex.reservation.app.presenter;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.StationListView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.callbacks.VehicleListCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;
import com.callebex.reservation.sdk.service.pojo.KiwyStation;
import com.callebex.reservation.sdk.service.pojo.KiwyVehicle;
import com.callebex.sdk.service.constant.HttpStatus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Loads the stations and the vehicles' assignations once, then searches the assignations locally.
 */
public class SearchPresenter extends BasePresenter<StationListView> {

    /**
     * Written by the listener, which replaces its content on each successful load, and read by
     * searchAssignations.
     */
    private final List<KiwyAssignation> assignations = new ArrayList<>();

    public SearchPresenter(ReservationApplication kiwyApplication) {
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

    public void loadStations() {
        startRequest();
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.getAssignations(new AssignationsListener());
            }
        });
    }

    /**
     * The assignations at the pick-up station whose period holds the whole requested period. Empty
     * until the stations are loaded.
     */
    public ArrayList<KiwyAssignation> searchAssignations(KiwyStation pickUpStation, DateTime startDate, DateTime endDate) {
        ArrayList<KiwyAssignation> found = new ArrayList<>();
        for (KiwyAssignation assignation : assignations) {
            // Assignations without a station are skipped before the id comparison; pickUpStation
            // and its id must be non-null once an assignation with a station is reached.
            if (assignation.getStation() != null && pickUpStation.getId().equals(assignation.getStation().getId())
                    && !startDate.isBefore(assignation.getStart()) && !endDate.isAfter(assignation.getEnd())) {
                found.add(assignation);
            }
        }
        return found;
    }

    private final class AssignationsListener implements VehicleListCallback {
        @Override
        public void onVehicleList(List<KiwyAssignation> kiwyAssignations, List<KiwyStation> kiwyStations, List<KiwyVehicle> kiwyVehicles) {
            // Clearing first replaces the cache instead of appending duplicates on a reload, and
            // filling it before the view gets the stations lets a search started from them see the
            // data.
            assignations.clear();
            assignations.addAll(kiwyAssignations);
            getView().dismissDialog();
            getView().showStations(kiwyStations);
        }

        @Override
        public void onResult(HttpStatus httpStatus, ErrorCode errorCode) {
            getView().dismissDialog();
            handleRequestFailure(httpStatus, errorCode, null);
        }
    }
}
