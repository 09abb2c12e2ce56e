package com.callebex.reservation.app.presenter;

import android.graphics.Bitmap;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.ConfirmationView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.callbacks.CompletionCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.model.CapturedImage;
import com.callebex.sdk.service.constant.HttpStatus;

/**
 * Sends a new damage report, its picture and note, for the reservation.
 */
public class DamageAddPresenter extends BasePresenter<ConfirmationView> {

    public DamageAddPresenter(ReservationApplication kiwyApplication) {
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

    /**
     * A report the server did not take is kept by KiwyService and sent again once the network is
     * back; the view is told of the failure meanwhile.
     */
    public void sendDamage(Bitmap picture, String note, Long reservationId) {
        startRequest();
        final CapturedImage report = new CapturedImage.PictureBuilder(picture, note, reservationId).build();
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.addVehicleDamage(report, new SendListener());
            }
        });
    }

    private final class SendListener implements CompletionCallback {
        @Override
        public void onComplete() {
            getView().dismissDialog();
            getView().showConfirmation();
        }

        @Override
        public void onResult(HttpStatus httpStatus, ErrorCode errorCode) {
            getView().dismissDialog();
            handleRequestFailure(httpStatus, errorCode, null);
        }
    }
}
