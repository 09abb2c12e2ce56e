// Stand-in for calendarlistview's DatePickerController (com.andexert.calendarlistview.library), a
// library no registry serves: the callbacks DateTimePickerFragment implements.
package com.andexert.calendarlistview.library;

public interface DatePickerController {

    int getMaxYear();

    /** month is zero-based, as in java.util.Calendar */
    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
