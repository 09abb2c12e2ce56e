/*
 * Adapts a calendar entry for a week-view widget by extending WeekViewEvent. It converts Joda
 * DateTime bounds into Calendar values. It also carries five optional descriptive strings, which
 * setInfo sets together and hasDetails checks.
 */
package com.callebex.reservation.app.model;

import com.alamkanak.weekview.WeekViewEvent;

import java.util.Calendar;

import org.joda.time.DateTime;

public class CalendarEvent extends WeekViewEvent {

    private String title;
    private String location;
    private String organizer;
    private String category;
    private String details;

    /**
     * Each DateTime becomes a fresh Calendar in the device's default time zone through toDate. A
     * null id falls back to 1, so several events built this way can share id 1. The title argument
     * only becomes the widget's name; the title field stays null until setInfo is called.
     */
    public CalendarEvent(Long id, DateTime startTime, DateTime endTime, String title) {

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(endTime.toDate());

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(startTime.toDate());

        setStartTime(startDate);
        setEndTime(endDate);

        if (id != null) {
            setId(id);
        } else {
            setId(1L);
        }

        setName(title);
    }

    /**
     * Calendar bounds are stored as given, and the id is a primitive, so there is no null fallback
     * here.
     */
    public CalendarEvent(long id, Calendar startTime, Calendar endTime, String name) {
        setStartTime(startTime);
        setEndTime(endTime);
        setId(id);
        setName(name);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
    }

    /**
     * Replaces all five fields at once, nulls included. The parameter order differs from the field
     * order, so callers pass category fourth and organizer fifth.
     */
    public void setInfo(String title, String location, String details, String category, String organizer) {
        this.title = title;
        this.location = location;
        this.category = category;
        this.details = details;
        this.organizer = organizer;
    }

    /**
     * True when at least one of the five fields is non-null; an empty string still counts as
     * present.
     */
    public boolean hasDetails() {
        return this.title != null || this.location != null || this.details != null || this.organizer != null || this.category != null;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getCategory() {
        return category;
    }

    public String getDetails() {
        return details;
    }
}
