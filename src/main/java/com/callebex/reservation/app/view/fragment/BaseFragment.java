/*
 * Base for the app's presenter-backed fragments. It inflates the subclass layout and binds its
 * views. In onActivityCreated it runs initPresenter, applyArguments and setupViews in that order,
 * so each step can use what the earlier ones set and the views are already bound. Lifecycle
 * callbacks are passed on to the presenter when one exists. The BaseView callbacks reach abstract
 * hooks only while the fragment is added. The helpers at the end reach the host activity, which
 * they cast to BaseActivity.
 */
package com.callebex.reservation.app.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.presenter.BasePresenter;
import com.callebex.reservation.app.util.ActivityHelper;
import com.callebex.reservation.app.view.BaseView;
import com.callebex.reservation.app.view.activity.BaseActivity;

/**
 * F is the presenter type a subclass creates in initPresenter. It stays null when initPresenter
 * leaves it unset, so every presenter call below is null-checked.
 */
public abstract class BaseFragment<F extends BasePresenter> extends Fragment implements BaseView {

    protected Unbinder unbinder;
    protected F presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(getLayoutResource(), container, false);
        // The Unbinder is kept so that onDestroyView() can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so the host activity exists when a subclass builds
        // its presenter through getReservationApp.
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayoutResource();
    protected abstract void initPresenter();
    protected abstract void setupViews();

    /**
     * Initialize the fragment.
     * The arguments are accessible.
     */
    private void initialize() {
        // Order matters: the presenter must exist and the arguments must be applied before
        // setupViews, because a subclass may start loading with both, as VehicleTripFragment does
        // when it passes its argument-derived reservation to the presenter.
        initPresenter();
        applyArguments(getArguments());
        setupViews();
    }

    protected abstract void applyArguments(Bundle arguments);

    @Override
    public void showLoading() {
        // These view callbacks reach the subclass only when isAdded() is true; otherwise they are
        // silently dropped.
        if (isAdded()) {
            onLoadingShown();
        }
    }

    protected abstract void onLoadingShown();

    @Override
    public void dismissDialog() {
        if (isAdded()) {
            onLoadingHidden();
        }
    }

    protected abstract void onLoadingHidden();

    @Override
    public void showMessage(String message) {
        if (isAdded()) {
            onError(message);
        }
    }

    protected abstract void onError(String message);

    @Override
    public void hideLoading() {
        if (isAdded()) {
            onNoNetwork();
        }
    }

    protected abstract void onNoNetwork();

    @Override
    public void showEmptyState() {
        if (isAdded()) {
            onUnknownError();
        }
    }

    protected abstract void onUnknownError();

    /**
     * All three helpers cast the host to BaseActivity, so any other host type raises
     * ClassCastException. While detached, getActivity() returns null: getBaseActivity then returns
     * null, and the other two throw a NullPointerException.
     */
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public ReservationApplication getReservationApp() {
        return ((BaseActivity) getActivity()).getReservationApplication();
    }

    public ActivityHelper getStatusBarController() {
        return ((BaseActivity) getActivity()).getActivityHelper();
    }
}
