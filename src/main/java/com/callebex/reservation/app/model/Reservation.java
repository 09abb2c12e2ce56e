/*
 * Holds one reservation as a mutable bean with plain getters and setters and no validation. It
 * keeps a Joda start and end time, an active flag, a note, a boxed id, and both a single
 * KiwyAssignation and a list of them.
 */
package com.callebex.reservation.app.model;

import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class Reservation {

    private KiwyAssignation assignment;

    private DateTime startDate;
    private DateTime endDate;
    private boolean active;
    private String note;
    /**
     * Boxed, so getReservationId returns null until setReservationId is called.
     */
    private Long reservationId;

    private ArrayList<KiwyAssignation> assignments;

    public KiwyAssignation getAssignment() {
        return assignment;
    }

    public void setAssignment(KiwyAssignation assignment) {
        this.assignment = assignment;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getReservationId() {
        return reservationId;
    }

    public void setReservationId(Long reservationId) {
        this.reservationId = reservationId;
    }

    /**
     * Returns the stored list itself, so changes the caller makes are seen through this object.
     */
    public ArrayList<KiwyAssignation> getAssignments() {
        return assignments;
    }

    /**
     * Keeps the caller's list reference without copying; null is accepted.
     */
    public void setAssignments(ArrayList<KiwyAssignation> assignments) {
        this.assignments = assignments;
    }
}
