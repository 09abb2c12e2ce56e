/*
 * Drives the detail screen for one reservation. setReservation stores the reservation and renders
 * its status at once, then either fetches key data from the service or, when the dropoff has no
 * start, renders the station slot with no vehicle data. Check-in, check-out, unlock and lock each
 * build a ReservationFilter and pass it to a service call. Their inner callback classes dismiss
 * the dialog, then either update the view or pass the failure to handleRequestFailure. The stored
 * reservation is read again by currentKeyStatus when the slot is drawn, so setReservation must run
 * before any key result is handled.
 */
package com.callebex.reservation.app.presenter;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.ReservationDateView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callbacks.DateTimeCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationFailCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationItemCallback;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.model.ReservationFilter;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.constant.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.sdk.service.callbacks.ResultCallback;
import com.callebex.sdk.service.model.VehicleData;
import com.callebex.sdk.service.model.VehicleStatus;

import java.util.List;

import org.joda.time.DateTime;

public class ReservationDetailPresenter extends BasePresenter<ReservationDateView> {

    /**
     * Written only by setReservation and read by currentKeyStatus, so the key status always
     * reflects the reservation most recently set.
     */
    private KiwyReservation reservation;

    public ReservationDetailPresenter(ReservationApplication kiwyApplication) {
        super(kiwyApplication);
    }



    /**
     * Requires a non-null reservation, because loadDetails dereferences it before any check.
     */
    public void setReservation(KiwyReservation kiwyReservation) {
        this.reservation = kiwyReservation;
        loadDetails(this.reservation);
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

    /**
     * The key fetch depends on the same condition showDetails uses for showAll. With a null
     * dropoff, handleKeys(null) runs and shows showStationSlot(null, status) without any service
     * call.
     */
    private void loadDetails(KiwyReservation reservation) {
        showProgress();
        showDetails(reservation);
        if (reservation.getDropoff() != null && reservation.getDropoff().getStart() != null) {
            getKiwyApplication().addAppListener(new ServiceListener() {
                @Override
                public void onService(KiwyService service) {
                    service.fetchReservationKey(reservation, new KeysCallback());
                }
            });
        } else {
            // A null list takes the same branch in handleKeys as an empty result.
            handleKeys((List<VehicleData>) null);
        }
    }

    private void showDetails(KiwyReservation reservation) {
        hideProgress();
        // showAll is true only when the dropoff and its start are both set, so a reservation that
        // has not been dropped off gets the reduced status view.
        boolean showAll = reservation != null && reservation.getDropoff() != null && reservation.getDropoff().getStart() != null;
        getView().showReservationStatus(reservation, showAll);
    }

    /**
     * The check-in filter is built from the customer id, the reservation start and the caller's
     * limit. On success, CheckInListener dismisses the dialog and hides the calendar.
     */
    public void checkIn(KiwyReservation reservation, DateTime limit) {
        startRequest();
        ReservationFilter filter = new ReservationFilter.CheckInBuilder(reservation.getCustomerId(),
                reservation.getStart(), limit).build();
        getKiwyApplication().getReservationService().requestReservation(filter, new CheckInListener());

    }

    /**
     * Check-out filters by reservation id and asks for a date and time. DateListener shows the
     * returned DateTime.
     */
    public void checkOut(KiwyReservation reservation) {
        startRequest();
        ReservationFilter filter = new ReservationFilter.CheckOutBuilder(reservation.getId())
                .build();
        getKiwyApplication().getReservationService().requestDateTime(filter, new DateListener());
    }

    /**
     * The unlock filter uses the customer id. An IllegalStateException thrown by
     * fetchReservationById is handled like a failed reservation in KeyListener: the dialog is
     * dismissed and the calendar is shown.
     */
    public void unlockReservation(KiwyReservation reservation) {
        showProgress();
        ReservationFilter filter = new ReservationFilter.UnlockBuilder(reservation.getCustomerId())
                .build();
        getKiwyApplication().addReservationListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                try {
                    service.fetchReservationById(filter, new KeyListener());
                } catch (IllegalStateException e) {
                    hideProgress();
                    showCheckInError();
                }
            }
        });
    }

    /**
     * The lock filter uses the reservation id and is sent through cancelReservation. On success,
     * CheckOutListener shows the time slots.
     */
    public void lockReservation(KiwyReservation reservation) {
        showProgress();
        ReservationFilter filter = new ReservationFilter.LockBuilder(reservation.getId())
                .build();
        getKiwyApplication().addReservationListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.cancelReservation(filter, new CheckOutListener());
            }
        });
    }


    /**
     * Converts the stored field, not a parameter. This is the same object loadDetails received
     * when the call came through setReservation.
     */
    private VehicleStatus currentKeyStatus() {
        return getKiwyApplication().getServiceFacade().convertReservation(reservation);
    }

    /**
     * Only the first entry is shown. For example, with three VehicleData items only element 0
     * reaches showStationSlot, and a null or empty list passes null.
     */
    private void handleKeys(List<VehicleData> vehicleDatas) {
        if (vehicleDatas == null || vehicleDatas.isEmpty()) {
            getView().showStationSlot(null, currentKeyStatus());
        } else {
            getView().showStationSlot(vehicleDatas.get(0), currentKeyStatus());
        }
    }

    private void showDate(DateTime dateTime) {
        getView().showDate(dateTime);
    }

    private void showProgress() {
        getView().showLoading();
    }

    private void hideProgress() {
        getView().dismissDialog();
    }

    private void showCheckInError() {
        getView().showCalendar();
    }

    private void showCheckOutSuccess() {
        getView().showTimeSlots();
    }

    private void showLockSuccess() {
        getView().hideCalendar();
    }

    /**
     * Has no failure method, so only successful key results reach handleKeys.
     */
    private class KeysCallback implements ResultCallback<List<VehicleData>> {
        @Override
        public void onResult(List<VehicleData> vehicleDatas) {
            handleKeys(vehicleDatas);
        }
    }

    private final class CheckOutListener implements ReservationCallback {
        @Override
        public void onReservation(KiwyReservation reservation) {
            hideProgress();
            showCheckOutSuccess();
        }

        /**
         * This callback receives the reservation SDK's ErrorCode, so it goes in the second
         * argument and the third is null. The listeners that receive the other SDK's ErrorCode use
         * the opposite slots.
         */
        @Override
        public void onResult(HttpStatus httpStatus, com.callebex.reservation.sdk.service.constants.ErrorCode errorCode) {
            hideProgress();
            handleRequestFailure(httpStatus, errorCode, null);
        }
    }

    /**
     * Handles the unlock request. A failed reservation gets the same calendar view as the
     * exception path in unlockReservation.
     */
    private final class KeyListener implements ReservationFailCallback{
        @Override
        public void onReservationFail(KiwyReservation reservation) {
            hideProgress();
            showCheckInError();
        }

        @Override
        public void onResult(HttpStatus httpStatus, ErrorCode errorCode) {
            hideProgress();
            handleRequestFailure(httpStatus, null, errorCode);
        }
    }

    /**
     * Handles the check-in request. Its ErrorCode is the imported SDK type, so it is passed as the
     * third argument.
     */
    private class CheckInListener implements ReservationItemCallback{
        @Override
        public void onReservationItem(KiwyReservation reservation) {
            hideProgress();
            showLockSuccess();
        }

        @Override
        public void onResult(HttpStatus httpStatus, ErrorCode errorCode) {
            hideProgress();
            handleRequestFailure(httpStatus, null, errorCode);
        }
    }

    /**
     * Handles the check-out request and shows the returned date.
     */
    private class DateListener implements DateTimeCallback{

        @Override
        public void onDateTime(DateTime dateTime) {
            hideProgress();
            showDate(dateTime);
        }

        @Override
        public void onResult(HttpStatus httpStatus, com.callebex.reservation.sdk.service.constants.ErrorCode errorCode) {
            hideProgress();
            handleRequestFailure(httpStatus, errorCode, null);
        }
    }
}
