/*
 * Screen contract for showing one KiwyAccount, on top of the shared BaseView callbacks.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.sdk.service.pojo.KiwyAccount;

public interface AccountView extends BaseView {

    void showAccount(KiwyAccount account);

}
