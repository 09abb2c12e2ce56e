package com.callebex.reservation.app.presenter;

import android.content.Context;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.util.ErrorMessages;
import com.callebex.reservation.app.view.BaseView;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.sdk.service.constant.HttpStatus;

/**
 * Base of the presenters: holds the application (the way to KiwyService) and the attached view,
 * and receives the fragment's lifecycle through start, pause and stop.
 */
public abstract class BasePresenter<V extends BaseView> {

    private final ReservationApplication kiwyApplication;
    private V view;

    public BasePresenter(ReservationApplication kiwyApplication) {
        this.kiwyApplication = kiwyApplication;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public ReservationApplication getKiwyApplication() {
        return kiwyApplication;
    }

    public Context getContext() {
        return kiwyApplication;
    }

    /**
     * Called when the fragment resumes.
     */
    public abstract void start();

    /**
     * Called when the fragment pauses.
     */
    public abstract void pause();

    /**
     * Called when the fragment stops.
     */
    public abstract void stop();

    protected void startRequest() {
        view.showLoading();
    }

    protected void showMessage(String message) {
        view.showMessage(message);
    }

    /**
     * A request that did not reach the server (any status other than HTTP_OK) shows the view's
     * no-network state; a server refusal shows the error's text. A reservation-API code wins over
     * an SDK code, as in ErrorMessages.resolveErrorMessage.
     */
    protected void handleRequestFailure(HttpStatus httpStatus, ErrorCode reservationError,
                                        com.callebex.sdk.service.constant.ErrorCode sdkError) {
        if (httpStatus != HttpStatus.HTTP_OK) {
            view.hideLoading();
        } else {
            showMessage(ErrorMessages.resolveErrorMessage(getContext(), httpStatus, reservationError, sdkError));
        }
    }
}
