/*
 * Signs a user in: login packs the credentials into LoginData, waits for KiwyService through the
 * application and sends them. LoginListener closes the dialog and passes the user and their terms
 * acceptance to the view, or reports the failure.
 */
package com.callebex.reservation.app.presenter;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.UserTermsView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.callbacks.UserTermsCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.model.LoginData;
import com.callebex.reservation.sdk.service.pojo.KiwyTc;
import com.callebex.reservation.sdk.service.pojo.KiwyUser;
import com.callebex.sdk.service.constant.HttpStatus;

import java.util.Locale;

/**
 * Signs the user in through KiwyService and hands the signed-in user and terms to the view.
 */
public class LoginPresenter extends BasePresenter<UserTermsView> {

    public LoginPresenter(ReservationApplication kiwyApplication) {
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
     * The login and password are sent as typed, with the device's locale; the server judges them.
     */
    public void login(String username, String password) {
        // Loading is shown before the service is awaited, so the dialog covers the whole round
        // trip.
        startRequest();
        // The first and last LoginData fields are left null; the locale string is the device
        // default, such as en_US.
        final LoginData credentials = new LoginData(null, username, password, Locale.getDefault().toString(), null);
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.login(credentials, new LoginListener());
            }
        });
    }

    private final class LoginListener implements UserTermsCallback {
        @Override
        public void onUserTerms(KiwyUser kiwyUser, KiwyTc termsAcceptance) {
            getView().dismissDialog();
            getView().showUserTerms(kiwyUser, termsAcceptance);
        }

        /**
         * Unlike the other presenters' callbacks, this one also carries an SDK error code, so
         * login failures can show SDK-level messages; handleRequestFailure prefers the reservation
         * code when both are set.
         */
        @Override
        public void onTripleResult(HttpStatus httpStatus, ErrorCode errorCode, com.callebex.sdk.service.constant.ErrorCode sdkErrorCode) {
            getView().dismissDialog();
            handleRequestFailure(httpStatus, errorCode, sdkErrorCode);
        }
    }
}
