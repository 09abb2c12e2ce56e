/*
 * Shows a vehicle's bookings in a day, three-day or week grid and lets the user pick or confirm a
 * time slot for a reservation. newInstance packs a reservation into arguments and applyArguments
 * unpacks them. setupViews then builds a green draft event from the start and end dates, asks the
 * presenter to load the vehicle's events and wires the grid's listeners. showTermsList rebuilds
 * the shared events list, onMonthChange filters it per month for the grid, and onEmptyViewClicked
 * moves the draft. Tapping the draft or the reservation being edited opens a confirm dialog whose
 * result is handed to the host activity as a new Reservation.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.model.CalendarEvent;
import com.callebex.reservation.app.model.Reservation;
import com.callebex.reservation.app.presenter.AssignationPresenter;
import com.callebex.reservation.app.view.TermsListView;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.app.view.fragment.BaseFragment;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.MutableDateTime;

public class PlanningFragment extends BaseFragment<AssignationPresenter> implements WeekView.EventClickListener, WeekView.EmptyViewClickListener, MonthLoader.MonthChangeListener, TermsListView {

    @BindView(R.id.wv_planning)
    WeekView weekView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Filled in applyArguments; each stays null, or false for privateUsage, when its key is
     * absent.
     */
    private DateTime startDate;
    private DateTime endDate;
    private KiwyAssignation assignation;
    private boolean privateUsage;
    private String extReference;
    private Long reservationId;

    /**
     * The slot the user is proposing, marked by id 0; onEventClick and onMonthChange both treat id
     * 0 as this draft rather than a stored booking.
     */
    private WeekViewEvent draftEvent;
    /**
     * Backing list for the grid: cleared and refilled by showTermsList, edited by
     * onEmptyViewClicked and read by onMonthChange.
     */
    private List<WeekViewEvent> events = new ArrayList<>();
    /**
     * 1 is the day view, 2 the three-day view, 3 the week view (7 days).
     */
    private int weekViewType = 2;

    /**
     * Set only when the hosting activity implements ReservationRequestListener, otherwise left
     * null; onEventClick uses it to open the confirmed reservation.
     */
    private ReservationRequestListener listener;


    /**
     * Each key must match the one read back in applyArguments. The private-usage flag is taken
     * from isActive() and the external reference from getNote().
     */
    public static Fragment newInstance(Reservation reservation) {

        Fragment f = new PlanningFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.callebex.ARGUMENT_ASSIGNATION", reservation.getAssignment());
        args.putSerializable("com.callebex.ARGUMENT_START_DATE", reservation.getStartDate());
        args.putSerializable("com.callebex.ARGUMENT_END_DATE", reservation.getEndDate());
        args.putSerializable("com.callebex.ARGUMENT_PRIVATE_USAGE", reservation.isActive());
        args.putSerializable("com.callebex.ARGUMENT_EXT_REFERENCE", reservation.getNote());
        args.putSerializable("com.callebex.ARGUMENT_RESERVATION_ID", reservation.getReservationId());
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_planning;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlanningFragment.ReservationRequestListener) {
            listener = (PlanningFragment.ReservationRequestListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment, so the today, day,
        // three-day and week items would not appear.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_planning, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {
            case R.id.action_today:
                weekView.goToToday();
                break;
            case R.id.action_day_view:
                // The weekViewType guard skips the work when the chosen layout is already shown;
                // the item still counts as handled and true is returned.
                if (weekViewType != 1) {
                    item.setChecked(!item.isChecked());
                    weekViewType = 1;
                    weekView.setNumberOfVisibleDays(1);

                    // Lets change some dimensions to best fit the view.
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, getResources().getDisplayMetrics()));
                    // applyDimension turns sp into pixels for the current display, e.g. 12sp at a
                    // scale of 2.0 gives 24, and the cast truncates any fraction.
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, getResources().getDisplayMetrics()));
                }
                break;
            case R.id.action_three_day_view:
                if (weekViewType != 2) {
                    // Check the three day view menu item.
                    item.setChecked(!item.isChecked());

                    // Change the number of days.
                    weekViewType = 2;
                    weekView.setNumberOfVisibleDays(3);

                    // Lets change some dimensions to best fit the view.
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, getResources().getDisplayMetrics()));

                }
                break;
            case R.id.action_week_view:
                if (weekViewType != 3) {
                    // Check the week view menu item.
                    item.setChecked(!item.isChecked());

                    // Change the number of days.
                    weekViewType = 3;
                    // Seven columns use a 2dp gap and 10sp text instead of the 8dp and 12sp of the
                    // one and three day layouts.
                    weekView.setNumberOfVisibleDays(7);

                    // Lets change some dimensions to best fit the view.
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10F, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10F, getResources().getDisplayMetrics()));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void configureWeekView(boolean allowRangeSelection) {

        // Set how dates and hours are labelled in the week view.
        weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // Header labels are the short weekday name in upper case, a line break, then
                // month/day such as 3/5, both formatted for the device locale.
                SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("EEE", Locale.getDefault());
                SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("M/d", Locale.getDefault());
                return simpleDateFormatDay.format(date.getTime()).toUpperCase() + "\n" + simpleDateFormatMonth.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // The US locale gets a 12-hour clock: 0 gives 12 AM, 9 gives 9 AM, 12 gives 12 PM
                // and 13 gives 1 PM; any other locale shows the bare hour, e.g. 13.
                return Locale.getDefault() == Locale.US ? (hour > 11 ? (hour == 12 ? 12 : hour - 12) + " PM" : (hour == 0 ? "12 AM" : hour + " AM")) : String.valueOf(hour);
            }
        });

    }


    /**
     * Relies on applyArguments having set startDate, endDate and assignation, which it reads
     * without null checks.
     */
    @Override
    protected void setupViews() {
        //Create draft event
        draftEvent = new CalendarEvent(0L, startDate, endDate, getResources().getString(R.string.event_click_confirm));
        draftEvent.setColor(getResources().getColor(R.color.green));

        weekView.notifyDatasetChanged();

        weekView.setDefaultEventColor(getResources().getColor(R.color.gray));
        // Scrolls the grid so the reservation's start hour is in view.
        weekView.goToHour(startDate.getHourOfDay());
        // Load events
        presenter.loadEvents(assignation.getVehicle().getVehicleId());


        // Date and time labels
        configureWeekView(true);
        //Toolbar
        setupToolbar();

        // Set listeners.
        weekView.setOnEventClickListener(this);
        // The month listener is registered only after draftEvent exists, because onMonthChange
        // reads the draft's times on every call.
        weekView.setMonthChangeListener(this);
        weekView.setEmptyViewClickListener(this);
    }

    private void setupToolbar() {


        // Leave room for the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the toolbar is padded down by the status bar height so its
            // content sits below the tinted status bar.
            toolbar.setPadding(0, getStatusBarController().getTintManager().getConfig().getStatusBarHeight(), 0, 0);
        }

        // Add toolbar to the activity
        getBaseActivity().setSupportActionBar(toolbar);
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getBaseActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        //Title
        getActivity().setTitle(getString(R.string.show_vehicle_calendar));

        //Status bar
        getStatusBarController().getTintManager().setStatusBarTintEnabled(true);
        getStatusBarController().getTintManager().setStatusBarTintColor(getResources().getColor(R.color.ColorPrimaryDark));

    }

    @Override
    protected void applyArguments(Bundle arguments) {

        // Each key is read only when present, so a missing key leaves its field untouched.
        if (arguments != null) {
            if (arguments.containsKey("com.callebex.ARGUMENT_START_DATE")) {
                startDate = (DateTime) arguments.getSerializable("com.callebex.ARGUMENT_START_DATE");
            }
            if (arguments.containsKey("com.callebex.ARGUMENT_END_DATE")) {
                endDate = (DateTime) arguments.getSerializable("com.callebex.ARGUMENT_END_DATE");
            }
            if (arguments.containsKey("com.callebex.ARGUMENT_ASSIGNATION")) {
                assignation = (KiwyAssignation) arguments.getParcelable("com.callebex.ARGUMENT_ASSIGNATION");
            }

            if (arguments.containsKey("com.callebex.ARGUMENT_PRIVATE_USAGE")) {
                privateUsage = arguments.getBoolean("com.callebex.ARGUMENT_PRIVATE_USAGE", false);
            }
            if (arguments.containsKey("com.callebex.ARGUMENT_EXT_REFERENCE")) {
                extReference = arguments.getString("com.callebex.ARGUMENT_EXT_REFERENCE");
            }
            if (arguments.containsKey("com.callebex.ARGUMENT_RESERVATION_ID")) {
                // reservationId stays null when the key is absent, which markCurrentEvent checks
                // before matching.
                reservationId = arguments.getLong("com.callebex.ARGUMENT_RESERVATION_ID", 0L);
            }
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter gets the app object and is attached to this fragment, which it can then
        // call back as a TermsListView.
        presenter = new AssignationPresenter(getReservationApp());
        presenter.attachView(this);

    }

    @Override
    protected void onLoadingShown() {

    }

    @Override
    protected void onLoadingHidden() {

    }

    @Override
    protected void onError(String message) {

    }

    @Override
    protected void onNoNetwork() {

    }

    @Override
    protected void onUnknownError() {

    }

    @Override
    public void showTermsList(List<CalendarEvent> calendarEvents) {
        // Nothing is done unless the fragment is added, since markCurrentEvent calls getResources,
        // which needs an attached fragment.
        if (isAdded()) {
            events.clear();
            // The draft goes in only when no loaded event has reservationId; if one does, that
            // event is recoloured and relabelled instead, so one confirm slot is shown, not two.
            // With reservationId 42 and a loaded event with id 42, the draft is left out.
            if (this.draftEvent != null && markCurrentEvent(calendarEvents) == null) events.add(draftEvent);
            events.addAll(calendarEvents);
            weekView.notifyDatasetChanged();
        }
    }

    /**
     * Returns the first loaded event whose id equals reservationId after painting it green with
     * the confirm label, or null for a null or empty list or a null reservationId.
     */
    private CalendarEvent markCurrentEvent(List<CalendarEvent> calendarEvents) {
        if (calendarEvents != null && calendarEvents.size() != 0 && reservationId != null)
            for (CalendarEvent calendarEvent : calendarEvents)
                if (reservationId == calendarEvent.getId()) {
                    calendarEvent.setColor(getResources().getColor(R.color.green));
                    calendarEvent.setName(getResources().getString(R.string.event_click_confirm));
                    return calendarEvent;
                }
        return null;
    }

    @Override
    public void onEmptyViewClicked(Calendar time) {
        // Cloned so adding the hour leaves the Calendar from the grid unchanged; a tap at 14:00
        // yields a draft from 14:00 to 15:00.
        Calendar endCalendar = (Calendar) time.clone();
        endCalendar.add(Calendar.HOUR, 1);
        // Drops the previous draft from the list before the new one is added, so each tap moves
        // the slot rather than adding another.
        if (draftEvent != null)
            events.remove(draftEvent);
        draftEvent = new CalendarEvent(0L, time, endCalendar, getResources().getString(R.string.event_click_confirm));
        draftEvent.setColor(getResources().getColor(R.color.green));
        events.add(draftEvent);
        weekView.notifyDatasetChanged();
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {

        // Id 0 is the draft and reservationId is the booking being edited; only these two open the
        // confirm dialog.
        if (event.getId() == 0 || event.getId() == reservationId) {
            DialogWrapper.createConfirmReservation(getBaseActivity(),
                    new MutableDateTime(event.getStartTime().getTimeInMillis()),
                    new MutableDateTime(event.getEndTime().getTimeInMillis()),
                    new DialogWrapper.ConfirmCallback() {
                        @Override
                        public void accept(DateTime start, DateTime end) {
                            // The Reservation reverses newInstance's mapping: privateUsage goes
                            // back into active and extReference into note, with the start and end
                            // chosen in the dialog.
                            Reservation basicReservation = new Reservation();
                            basicReservation.setAssignment(assignation);
                            basicReservation.setStartDate(start);
                            basicReservation.setEndDate(end);
                            basicReservation.setActive(privateUsage);
                            basicReservation.setNote(extReference);
                            listener.openReservationWithTransition(basicReservation, null);
                        }
                    });
        } else if (event instanceof CalendarEvent && ((CalendarEvent) event).hasDetails()) {
            // Other bookings that carry details open the user reservation dialog; events without
            // details ignore the tap.
            DialogWrapper.createUserReservation(getBaseActivity(), (CalendarEvent) event);
        }
	}

    //Returns the events of the given month and warns about reservation conflicts
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // The draft's span is the interval checked for clashes, so draftEvent must be set whenever
        // the grid asks for a month.
        Interval reservationInterval = new Interval(draftEvent.getStartTime().getTimeInMillis(), draftEvent.getEndTime().getTimeInMillis());
        List<WeekViewEvent> matchedEvents = new ArrayList<>();
        for (WeekViewEvent event : events) {
            DateTime startTime = new DateTime(event.getStartTime().getTimeInMillis());
            DateTime endTime = new DateTime(event.getEndTime().getTimeInMillis());
            Interval eventInterval = new Interval(startTime, endTime);

            // An event is kept when its start or its end falls in the requested month; newMonth is
            // compared with Joda's month of year, which runs 1 to 12.
            if (startTime.getMonthOfYear() == newMonth && startTime.getYear() == newYear
                    || endTime.getMonthOfYear() == newMonth && endTime.getYear() == newYear) {

                // Joda intervals that only touch do not overlap, so a draft from 10:00 to 11:00
                // raises no warning against a booking from 11:00 to 12:00; the draft and the
                // edited reservation are excluded, and each clashing event shows its own toast.
                if (reservationInterval.overlaps(eventInterval) && event.getId() != 0 && event.getId() != reservationId) {
                    Toast.makeText(getContext(), R.string.reservation_conflict, Toast.LENGTH_LONG).show();
                }
                matchedEvents.add(event);
            }
        }
        return matchedEvents;
    }


    /**
     * Implemented by the host activity to open a reservation built from a confirmed slot.
     */
    public interface ReservationRequestListener {
        void openReservationWithTransition(Reservation reservation,View clickedCard);
    }
}
