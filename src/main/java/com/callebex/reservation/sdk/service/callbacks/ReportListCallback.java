/*
 * Receives a list of KiwyReport items, or an error through onResult.
 */
package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyReport;

import java.util.List;

public interface ReportListCallback extends ResultCallback {
    void onReportList(List<KiwyReport> kiwyReportList);
}
