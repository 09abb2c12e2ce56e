/*
 * Contract for listing, adding and removing report slots in storage.
 */
package com.callebex.reservation.sdk.model.store;

import com.callebex.reservation.sdk.model.entity.Slot;

import java.util.List;

public interface ReportStore {

    List<Slot> loadReports();

    Slot insertReport(Slot report);

    void deleteReport(Slot report);
}
