/*
 * Requests the damage reports of one vehicle and shows them in the report list. loadReports shows
 * the loading state and queries KiwyService when the application provides it; ReportsListener
 * closes the dialog and passes the list on, or hands a failure to handleRequestFailure.
 */
package com.callebex.reservation.app.presenter;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.ReportListView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.callbacks.ReportListCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.model.CapturedImage;
import com.callebex.reservation.sdk.service.pojo.KiwyReport;
import com.callebex.sdk.service.constant.HttpStatus;

import java.util.List;

/**
 * Loads the damage reports of a vehicle from the server.
 */
public class DamageListPresenter extends BasePresenter<ReportListView> {

    public DamageListPresenter(ReservationApplication kiwyApplication) {
        super(kiwyApplication);
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    public void loadReports(long vehicleId) {
        startRequest();
        // The query is a CapturedImage built by FrameBuilder from the vehicle id alone, made final
        // so the listener can capture it.
        final CapturedImage vehicle = new CapturedImage.FrameBuilder(vehicleId).build();
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.getVehicleDamages(vehicle, new ReportsListener());
            }
        });
    }

    private final class ReportsListener implements ReportListCallback {
        @Override
        public void onReportList(List<KiwyReport> kiwyReportList) {
            getView().dismissDialog();
            // The reports reach the view as received, in the service's order.
            getView().showReports(kiwyReportList);
        }

        @Override
        public void onResult(HttpStatus httpStatus, ErrorCode errorCode) {
            getView().dismissDialog();
            // Only the HTTP status and the reservation error are available here, so the SDK code
            // goes in as null.
            handleRequestFailure(httpStatus, errorCode, null);
        }
    }
}
