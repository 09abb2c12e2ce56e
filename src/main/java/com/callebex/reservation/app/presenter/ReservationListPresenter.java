/*
 * Loads reservations through two service paths and shows a filtered, sorted list. refresh fires
 * getReservations through the app listener and getReservationList through the reservation
 * listener. Each callback schedules the dialog to be dismissed after one second and renders
 * through filterActiveReservations, so the view can be updated twice per refresh. The initialLoad
 * flag makes start skip the reload when it follows construction or stop. start reloads only when
 * it comes after an earlier start with no stop in between.
 */
package com.callebex.reservation.app.presenter;

import android.os.Handler;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.ReservationListView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callbacks.ReservationListCallback;
import com.callebex.reservation.sdk.service.callback.ReservationsListener;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.constant.HttpStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class ReservationListPresenter extends BasePresenter<ReservationListView> {

    /**
     * The constructor overwrites this false initialiser with true.
     */
    private boolean initialLoad = false;

    public ReservationListPresenter(ReservationApplication kiwyApplication) {
        super(kiwyApplication);
        this.initialLoad = true;
    }

    @Override
    public void start() {
        if (initialLoad) {
            initialLoad = false;
        } else {
            refresh();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {
        // Setting the flag again means the next start does not reload.
        initialLoad = true;
    }

    private void showProgress() {
        getView().showLoading();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The dialog is dismissed 1000 ms later on that thread.
     */
    private void hideAfterDelay(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getView().dismissDialog();
            }
        },1000);
    }

    private void showReservations(List<KiwyReservation> kiwyReservations) {
        getView().showReservations(filterActiveReservations(kiwyReservations));
    }

    /**
     * Closed reservations and reservations whose dropoff has an end are removed. The rest are
     * sorted by pickup start, earliest first, and the earliest is then removed if it has any
     * dropoff or its pickup starts before now plus 30 minutes. Example: pickups at now+10min and
     * now+2h, neither with a dropoff, leave only the 2h reservation.
     */
    private List<KiwyReservation> filterActiveReservations(List<KiwyReservation> kiwyReservations){
        List<KiwyReservation> filteredReservations;
        // Only the first element is null-checked. A null at a later position reaches getClosed in
        // the loop.
        if (kiwyReservations == null || kiwyReservations.isEmpty() || kiwyReservations.get(0) == null) {
            filteredReservations = new ArrayList<>();
        } else {
            filteredReservations = new ArrayList<>();
            // Removals happen on this copy while the original list is iterated, which avoids a
            // ConcurrentModificationException from removing during a for-each.
            filteredReservations.addAll(kiwyReservations);
            // Drop closed and already checked-in reservations
            for (KiwyReservation kiwyReservation : kiwyReservations) {
                if (kiwyReservation.getClosed()) {
                    filteredReservations.remove(kiwyReservation);
                } else if (kiwyReservation.getDropoff() != null && kiwyReservation.getDropoff().getEnd() != null) {
                    filteredReservations.remove(kiwyReservation);
                }
            }
            if (filteredReservations.isEmpty()) {
                filteredReservations = new ArrayList<>();
            } else {
                Collections.sort(filteredReservations, new Comparator<KiwyReservation>() {
                    @Override
                    public int compare(KiwyReservation lhs, KiwyReservation rhs) {
                        // Every remaining reservation needs a pickup with a non-null start, or the
                        // sort throws.
                        return lhs.getPickup().getStart().compareTo(rhs.getPickup().getStart());
                    }
                });
                if (filteredReservations.get(0).getDropoff() != null) {
                    filteredReservations.remove(0);
                } else if(filteredReservations.get(0).getPickup().getStart().isBefore(DateTime.now().plusMinutes(30))){
                    filteredReservations.remove(0);
                }
            }
        }
        return filteredReservations;
    }

    public void refresh() {
        reload();
    }

    /**
     * Shows no progress indicator; only loadReservationDetails does.
     */
    public void loadReservationList(){
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.getReservations(new ReservationCallback());
            }
        });
    }

    public void loadReservationDetails() {
        showProgress();
        getKiwyApplication().addReservationListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.getReservationList(new ReservationListListener());
            }
        });
    }

    /**
     * Both requests start together. Whichever callback arrives last determines what the view
     * shows.
     */
    private void reload() {
        loadReservationList();
        loadReservationDetails();
    }

    /**
     * Result of getReservationList. A failure still schedules the dismissal before
     * handleRequestFailure runs.
     */
    private final class ReservationListListener implements ReservationListCallback{
        @Override
        public void onReservationList(List<KiwyReservation> reservations) {
            hideAfterDelay();
            showReservations(reservations);
        }

        @Override
        public void onResult(HttpStatus httpStatus, com.callebex.reservation.sdk.service.constants.ErrorCode errorCode) {
            hideAfterDelay();
            handleRequestFailure(httpStatus, errorCode, null);
        }
    }

    /**
     * Result of getReservations. It has no failure method, so only successful lists arrive here.
     */
    private final class ReservationCallback implements ReservationsListener {
        @Override
        public void onReservations(List<KiwyReservation> reservations) {
            hideAfterDelay();
            showReservations(reservations);
        }
    }
}
