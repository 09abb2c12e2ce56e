// Stand-in for calendarlistview's SimpleMonthAdapter (com.andexert.calendarlistview.library), a
// library no registry serves: one row a day from the first day of the current month to the end of
// the controller's max year; a tap selects that day and tells the controller.
package com.andexert.calendarlistview.library;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.DayHolder> {

    private final DatePickerController controller;
    private final Calendar first;
    private final int count;
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<>();

    public SimpleMonthAdapter(DatePickerController controller) {
        this.controller = controller;
        first = Calendar.getInstance();
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        Calendar last = Calendar.getInstance();
        last.set(controller.getMaxYear(), Calendar.DECEMBER, 31, 0, 0, 0);
        count = (int) Math.max(0, Math.round((last.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0) + 1);
    }

    public SelectedDays<CalendarDay> getSelectedDays() {
        return selectedDays;
    }

    /** The day shown at a row. */
    public CalendarDay getDay(int position) {
        Calendar c = (Calendar) first.clone();
        c.add(Calendar.DAY_OF_MONTH, position);
        return new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(24, 24, 24, 24);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(final DayHolder holder, int position) {
        final CalendarDay day = getDay(position);
        holder.text.setText(DateFormat.getDateInstance(DateFormat.FULL).format(day.getDate()));
        holder.text.setBackgroundColor(day.equals(selectedDays.getFirst()) ? Color.LTGRAY : Color.TRANSPARENT);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap here only sets the first selected day and calls onDayOfMonthSelected, so
                // this stub never sets a last day or calls onDateRangeSelected. The library's
                // adapter shows whole months per row and reports completed ranges through
                // onDateRangeSelected.
                selectedDays.setFirst(day);
                notifyDataSetChanged();
                controller.onDayOfMonthSelected(day.year, day.month, day.day);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView text;

        DayHolder(TextView view) {
            super(view);
            text = view;
        }
    }

    public static class CalendarDay {
        final int year, month, day;

        /** month is zero-based */
        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public java.util.Date getDate() {
            Calendar c = Calendar.getInstance();
            c.set(year, month, day, 0, 0, 0);
            return c.getTime();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month
                    && ((CalendarDay) o).day == day;
        }

        @Override
        public int hashCode() {
            return (year * 12 + month) * 31 + day;
        }
    }

    public static class SelectedDays<K> {
        private K first, last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
