/*
 * Screen contract for editing one KiwyReservation. It adds progress and empty-view states, enable
 * flags for cancel, edit and submit, refund visibility, price and station info, date and time
 * pickers, and cancel and confirm dialogs to BaseView. closeScreen() ends the screen.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

public interface ReservationEditView extends BaseView {

    void showProgress();

    void hideProgress();

    void showEmptyView();

    void hideEmptyView();

    void refreshView();

    void showReservation(KiwyReservation reservation);

    void showReservationOption(KiwyReservation reservation, com.callebex.sdk.service.connection.ConnectionState connectionState);

    void showOption(com.callebex.sdk.service.connection.ConnectionState connectionState);

    void setCancelEnabled(boolean enabled);

    void showStationInfo(com.callebex.sdk.service.model.VehicleData vehicleData);

    void setEditEnabled(boolean enabled);

    void showPriceFor(KiwyReservation reservation);

    void showErrorMessage(String message);

    void setRefundVisible(boolean visible);

    void closeScreen();

    void showDatePicker();

    void showTimePicker();

    void showCancelDialog();

    void showConfirmDialog();

    void enableSubmit();

    void disableSubmit();

}
