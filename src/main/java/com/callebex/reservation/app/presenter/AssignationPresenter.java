/*
 * Fetches the bookings of one vehicle over a fixed window and turns them into calendar events for
 * the planning view. loadEvents shows the loading state, then sends the request when the
 * application hands a KiwyService to its listener; PlanningListener closes the dialog and either
 * passes the converted events on or routes the failure to handleRequestFailure.
 */
package com.callebex.reservation.app.presenter;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.model.CalendarEvent;
import com.callebex.reservation.app.view.TermsListView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.callbacks.ObjectListCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.model.TimeWindow;
import com.callebex.reservation.sdk.service.pojo.Reservation;
import com.callebex.sdk.service.constant.HttpStatus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Loads a vehicle's bookings for the planning, from today to a month ahead.
 */
public class AssignationPresenter extends BasePresenter<TermsListView> {

    public AssignationPresenter(ReservationApplication kiwyApplication) {
        super(kiwyApplication);
    }

    /**
     * The presenter keeps no state between requests, so the lifecycle hooks have nothing to do.
     */
    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    public void loadEvents(Long vehicleId) {
        startRequest();
        // The window runs from midnight today to the same instant one month later; Joda's
        // plusMonths clamps to the month's end, so the 31st maps to the last day of a shorter
        // month.
        DateTime start = DateTime.now().withTimeAtStartOfDay();
        final TimeWindow window = new TimeWindow(vehicleId, start, start.plusMonths(1));
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.requestObjectList(window, new PlanningListener());
            }
        });
    }

    /**
     * Each booking keeps its reservation id, so the planning can find the one being edited, and
     * its user's contact details for the booking dialog.
     */
    private List<CalendarEvent> toEvents(List<Reservation> bookings) {
        List<CalendarEvent> events = new ArrayList<>();
        // A null list from the service yields an empty event list rather than an exception.
        if (bookings != null) {
            for (Reservation booking : bookings) {
                // The event is keyed by the booking's user id, and its title joins status and
                // notes with a space.
                CalendarEvent event = new CalendarEvent(booking.getUserId(), booking.getStartTime(), booking.getEndTime(),
                        booking.getStatus() + " " + booking.getNotes());
                event.setInfo(booking.getStatus(), booking.getNotes(), booking.getPaymentMethod(), booking.getCurrency(), booking.getPromoCode());
                events.add(event);
            }
        }
        return events;
    }

    private final class PlanningListener implements ObjectListCallback {
        @Override
        public void onObjectList(List<Reservation> objects) {
            getView().dismissDialog();
            getView().showTermsList(toEvents(objects));
        }

        @Override
        public void onResult(HttpStatus httpStatus, ErrorCode errorCode) {
            getView().dismissDialog();
            // This callback carries no SDK error code, so only the HTTP status and the reservation
            // error decide what the user sees.
            handleRequestFailure(httpStatus, errorCode, null);
        }
    }
}
