package com.callebex.reservation.app.view.fragment.assignation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.OnClick;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.fragment.BaseFragment;
import com.callebex.spinnerwheel.antistatic.spinnerwheel.AbstractWheel;
import com.callebex.spinnerwheel.antistatic.spinnerwheel.OnWheelChangedListener;
import com.callebex.spinnerwheel.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import org.joda.time.DateTime;

/**
 * Edits one date time through the calendar and the hour and minute wheels, and reports every
 * change to the parent fragment with the pickUp flag.
 */
public class DateTimePickerFragment extends BaseFragment implements ActionMode.Callback, DatePickerController, OnWheelChangedListener {

    public interface DateTimePickerListener {

        void onDateTimeChanged(DateTime dateTime, boolean pickUp);

        void onPickerClosed();
    }

    @BindView(R.id.dpv_pickerView)
    DayPickerView dateTimePickerView;
    @BindView(R.id.whv_hour)
    AbstractWheel hourWheelView;
    @BindView(R.id.whv_minute)
    AbstractWheel minuteWheelView;

    private ActionMode actionMode;

    private DateTimePickerListener listener;

    private boolean pickUp;

    // date being edited by the calendar and the wheels
    private DateTime dateTime;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_datetime;
    }

    /**
     * startDate becomes the pick-up flag. A null default date is not stored, so applyArguments
     * falls back to a time relative to now.
     */
    public static Fragment newInstance(boolean startDate, DateTime default_date_time) {
        Fragment fragment = new DateTimePickerFragment();
        Bundle arguments = new Bundle(1);
        arguments.putBoolean("com.callebex.ARGUMENT_PICK_UP", startDate);
        if (default_date_time != null) {
            arguments.putSerializable("com.callebex.ARGUMENT_DATETIME", default_date_time);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement DateTimePickerListener, or this cast throws
        // ClassCastException.
        listener = (DateTimePickerListener) getParentFragment();
    }

    @Override
    protected void setupViews() {

        // dateTime must already be set by applyArguments. The calendar counts months from zero,
        // so Joda month 3 (March) is passed as 2.
        dateTimePickerView.setController(this);
        //select default date
        dateTimePickerView.getSelectedDays().setFirst(
                new SimpleMonthAdapter.CalendarDay(dateTime.getYear(), dateTime.getMonthOfYear()-1, dateTime.getDayOfMonth()));

        actionMode = dateTimePickerView.startActionMode(this);

        // The range 0..23 makes the item index equal the hour, so getHourOfDay can be used as the
        // index. "%02dh" shows 7 as "07h".
        NumericWheelAdapter hourAdapter =
                new NumericWheelAdapter(getContext(), 0, 23, "%02dh");
        hourAdapter.setItemResource(R.layout.wheel_text_centered);
        hourAdapter.setItemTextResource(R.id.text);
        hourWheelView.setViewAdapter(hourAdapter);
        hourWheelView.addChangingListener(this);
        // set default hour from default date
        hourWheelView.setCurrentItem(dateTime.getHourOfDay());

        // The range 0..59 makes the item index equal the minute.
        NumericWheelAdapter minuteAdapter =
                new NumericWheelAdapter(getContext(), 0, 59, "%02dm");
        minuteAdapter.setItemResource(R.layout.wheel_text_centered_dark_back);
        minuteAdapter.setItemTextResource(R.id.text);
        minuteWheelView.setViewAdapter(minuteAdapter);
        minuteWheelView.addChangingListener(this);
        // set default minute from default date
        minuteWheelView.setCurrentItem(dateTime.getMinuteOfHour());
    }

    @Override
    protected void applyArguments(Bundle arguments) {
        // look for the type start or end date
        pickUp = arguments.getBoolean("com.callebex.ARGUMENT_PICK_UP", true);

        // without a given date time, a default one is initialized
        if (arguments.containsKey("com.callebex.ARGUMENT_DATETIME")) {
            dateTime = (DateTime) arguments.getSerializable("com.callebex.ARGUMENT_DATETIME");
        } else {
            // The default pick-up is one minute from now and the default end is one hour from now.
            if (pickUp) {
                dateTime = DateTime.now().plusMinutes(1);
            } else {
                dateTime = DateTime.now().plusHours(1);
            }
        }
    }

    @Override
    protected void onLoadingShown() {
    }

    @Override
    protected void onLoadingHidden() {
    }

    @Override
    protected void onNoNetwork() {
    }

    @Override
    protected void onUnknownError() {
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onError(String newTitle) {
    }

////////////////////////////////////////
//Calendar View Handler
////////////////////////////////////////

    @Override
    public int getMaxYear() {
        return DateTime.now().getYear()+10;
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
    }

    /**
     * The calendar's month is zero-based, hence the +1 below. The time of day is kept.
     */
    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        dateTimePickerView.getSelectedDays().setFirst(new SimpleMonthAdapter.CalendarDay(year, month, day));
        dateTimePickerView.getSelectedDays().setLast(null);
        // The day is set last because the year and month steps clamp an invalid day. Moving from
        // 31 Jan to 15 Feb passes through 28 Feb before the day becomes 15.
        dateTime = dateTime.withYear(year);
        dateTime = dateTime.withMonthOfYear(month + 1);
        dateTime = dateTime.withDayOfMonth(day);
        listener.onDateTimeChanged(dateTime, pickUp);
    }

////////////////////////////////////////
//Spinner View Handler
////////////////////////////////////////

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Wheel values are the hour or minute itself. An unknown wheel leaves dateTime unchanged
        // but is still reported.
        switch (wheel.getId()) {
            case R.id.whv_hour:
                dateTime = dateTime.withHourOfDay(newValue);
                break;
            case R.id.whv_minute:
                dateTime = dateTime.withMinuteOfHour(newValue);
                break;
        }
        listener.onDateTimeChanged(dateTime, pickUp);
    }

////////////////////////////////////////
//ActionMode Title/Handler
////////////////////////////////////////

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (pickUp) {
            mode.setTitle("Start date ");
        } else {
            mode.setTitle("End date");
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // No menu items are handled.
        return false;
    }

    /**
     * An editor replaced while still open, as AssignationSearchFragment.onPause does, ends its
     * action mode, so the host hears that it closed.
     */
    @Override
    public void onDestroyView() {
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The host is told the picker closed whenever the action mode ends, including through
        // finish() below.
        listener.onPickerClosed();
        actionMode = null;
    }

    @OnClick(R.id.bt_ok)
    public void onUserClickOk() {
        actionMode.finish();
    }
}
