/*
 * Screen contract for showing a list of KiwyReport items alongside BaseView's callbacks.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.sdk.service.pojo.KiwyReport;

import java.util.List;

public interface ReportListView extends BaseView {

    void showReports(List<KiwyReport> reports);

}
