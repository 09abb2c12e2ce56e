/*
 * Loads the user's account when the application's service becomes available and hands it to the
 * view. refresh shows the loading indicator, then registers a listener that reads the account from
 * the object returned by service.unregisterReceivers() and passes it to the view. The start, pause
 * and stop hooks do nothing, so the account is fetched only when refresh is called.
 */
package com.callebex.reservation.app.presenter;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.view.AccountView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.pojo.KiwyAccount;

public class AccountPresenter extends BasePresenter<AccountView> {
    public AccountPresenter(ReservationApplication kiwyApplication) {
        super(kiwyApplication);
    }

    public void refresh() {
        loadAccount();
    }

    private void loadAccount() {
        showProgress();
        // Each refresh registers a new listener, and the account is read only when that listener's
        // onService runs.
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                showAccount(service.unregisterReceivers().getAccount());
            }
        });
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

    private void showProgress(){
        getView().showLoading();
    }

    private void showAccount(KiwyAccount kiwyAccount){
        getView().showAccount(kiwyAccount);
    }
}
