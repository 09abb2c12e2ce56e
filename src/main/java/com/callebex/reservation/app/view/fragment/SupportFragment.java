/*
 * Support screen that shows an account value in its text view. initPresenter builds an
 * AccountPresenter from the application, attaches this view and asks it to refresh. AccountView's
 * showAccount fills the text. Of the base class's view callbacks, showMessage leads to an info
 * dialog and hideLoading to a short toast; the other hooks do nothing.
 */
package com.callebex.reservation.app.view.fragment;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.presenter.AccountPresenter;
import com.callebex.reservation.app.view.AccountView;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.sdk.service.pojo.KiwyAccount;

public class SupportFragment extends BaseFragment<AccountPresenter> implements AccountView {

    @BindView(R.id.tv_cellphoneNumber)
    TextView cellPhoneNumber;

    public static SupportFragment initialize() {
        return new SupportFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_support;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void applyArguments(Bundle arguments) {

    }

    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter(getReservationApp());
        presenter.attachView(this);
        // refresh is requested during BaseFragment's initialization, after ButterKnife has bound
        // cellPhoneNumber, so the text view exists by the time showAccount writes to it.
        presenter.refresh();
    }

    @Override
    protected void onLoadingShown() {

    }

    @Override
    protected void onLoadingHidden() {

    }

    @Override
    protected void onError(String message) {
        DialogWrapper.createInfo(getActivity(), message);
    }

    @Override
    protected void onNoNetwork() {
        Toast.makeText(getContext(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onUnknownError() {

    }

    @Override
    public void showAccount(KiwyAccount account) {
        // A null account leaves the current text in place.
        if (null != account) {
            cellPhoneNumber.setText(account.getToken());
        }
    }
}
