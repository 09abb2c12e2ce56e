/*
 * Sends a booking for one assignation to KiwyService and shows the resulting reservation. validate
 * picks a create or an update request from the reservation id and builds the filter before waiting
 * for the service. Both listeners end the same way: the dialog closes and the view receives the
 * reservation, or the failure goes to handleRequestFailure.
 */
package com.callebex.reservation.app.presenter;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.ReservationDetailView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.callbacks.ReservationDetailCallback;
import com.callebex.reservation.sdk.service.callbacks.SingleReservationCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.model.ReservationFilter;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.constant.HttpStatus;

import org.joda.time.DateTime;

/**
 * Books the chosen vehicle: creates the reservation, or updates it when an existing one is edited.
 */
public class AssignationValidatePresenter extends BasePresenter<ReservationDetailView> {

    public AssignationValidatePresenter(ReservationApplication kiwyApplication) {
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

    /**
     * The screen opens with no request running.
     */
    public void initialize() {
        getView().dismissDialog();
    }

    /**
     * A reservation id of 0 creates a reservation, any other updates that one. Private usage is
     * sent as the opposite of professional usage; no alternative vehicle is asked for.
     */
    public void validate(DateTime startDate, DateTime endDate, KiwyAssignation assignation, boolean privateUsage,
                         String extReference, long reservationId) {
        // The loading state is shown before either branch, so both requests share one dialog that
        // the listeners close.
        startRequest();
        if (reservationId == 0) {
            // Built as a final local so the anonymous ServiceListener can capture it; the
            // assignation's id names what is booked.
            final ReservationFilter filter = new ReservationFilter.CreateBuilder(assignation.getId(), startDate, endDate,
                    extReference, !privateUsage, false).build();
            getKiwyApplication().addReservationListener(new ServiceListener() {
                @Override
                public void onService(KiwyService service) {
                    service.createReservation(filter, new CreateListener());
                }
            });
        } else {
            // The update filter leads with the existing reservation id and otherwise carries the
            // same fields as the create filter.
            final ReservationFilter filter = new ReservationFilter.UpdateBuilder(reservationId, assignation.getId(), startDate,
                    endDate, extReference, !privateUsage, false).build();
            getKiwyApplication().addReservationListener(new ServiceListener() {
                @Override
                public void onService(KiwyService service) {
                    service.updateReservation(filter, new UpdateListener());
                }
            });
        }
    }

    /**
     * Shared by both listeners, so create and update end identically on success.
     */
    private void showReservation(KiwyReservation reservation) {
        getView().dismissDialog();
        getView().showReservation(reservation);
    }

    /**
     * Closes the dialog first; for a status other than HTTP_OK, handleRequestFailure then only
     * hides loading, otherwise it shows the resolved error text.
     */
    private void showFailure(HttpStatus httpStatus, ErrorCode errorCode) {
        getView().dismissDialog();
        handleRequestFailure(httpStatus, errorCode, null);
    }

    /**
     * Creation answers through ReservationDetailCallback and update through
     * SingleReservationCallback, so each needs its own listener even though both delegate to the
     * same two methods.
     */
    private final class CreateListener implements ReservationDetailCallback {
        @Override
        public void onReservationDetail(KiwyReservation kiwyReservation) {
            showReservation(kiwyReservation);
        }

        @Override
        public void onResult(HttpStatus httpStatus, ErrorCode errorCode) {
            showFailure(httpStatus, errorCode);
        }
    }

    private final class UpdateListener implements SingleReservationCallback {
        @Override
        public void onSingleReservation(KiwyReservation kiwyReservation) {
            showReservation(kiwyReservation);
        }

        @Override
        public void onResult(HttpStatus httpStatus, ErrorCode errorCode) {
            showFailure(httpStatus, errorCode);
        }
    }
}
