/*
 * Callbacks the other view interfaces inherit: messages, dialog dismissal, loading indicator and
 * empty state.
 */
package com.callebex.reservation.app.view;

public interface BaseView {

    void showMessage(String message);

    void dismissDialog();

    void showLoading();

    void hideLoading();

    void showEmptyState();

}
