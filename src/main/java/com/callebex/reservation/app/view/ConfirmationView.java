/*
 * Screen contract that adds a single confirmation callback to BaseView's.
 */
package com.callebex.reservation.app.view;

public interface ConfirmationView extends BaseView {

    void showConfirmation();

}
