/*
 * The presenter is created, attached and started in initPresenter. applyArguments then asks it for
 * the reports of the vehicle id from the arguments, and showReports hands the result to the
 * DamageAdapter built in setupViews. The add button does no work of its own; it only calls the
 * host activity through AddDamageListener.
 */
package com.callebex.reservation.app.view.fragment.damage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.presenter.DamageListPresenter;
import com.callebex.reservation.app.view.ReportListView;
import com.callebex.reservation.app.view.adapter.DamageAdapter;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.app.view.fragment.BaseFragment;
import com.callebex.reservation.sdk.service.pojo.KiwyReport;

import java.util.List;

/**
 * Lists the damage reports of a vehicle and passes the "add damage" action to the host
 * activity.
 */
public class DamageListFragment extends BaseFragment<DamageListPresenter> implements ReportListView {

    @BindView(R.id.lv_damageList)
    RecyclerView damageListRecyclerView;

    /**
     * Created in setupList with the reservation service; showReports uses it, so reports must not
     * arrive before setupViews has run.
     */
    DamageAdapter damageAdapter;
    RecyclerView.LayoutManager layoutManager;
    private AddDamageListener listener;

    public interface AddDamageListener {
        void onAddDamageClicked();
    }

    /**
     * The vehicle id goes under the ARGUMENT_VEHICLE_ID key, and applyArguments must read that
     * same key.
     */
    public static Fragment newInstance(Long vehicleId) {

        DamageListFragment fragment = new DamageListFragment();

        Bundle bundle = new Bundle();
        // putLong unboxes the argument, so vehicleId must not be null.
        bundle.putLong("com.callebex.ARGUMENT_VEHICLE_ID", vehicleId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_damage_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AddDamageListener, or this cast throws
        // ClassCastException when the fragment is attached.
        listener = (AddDamageListener) context;
    }

    private void setupList() {
        damageAdapter = new DamageAdapter(getReservationApp().getReservationService());
        layoutManager = new LinearLayoutManager(getActivity());
        damageListRecyclerView.setAdapter(damageAdapter);
        damageListRecyclerView.setLayoutManager(layoutManager);
    }

    @OnClick(R.id.bt_addDamage)
    public void onUserClickAddDamage() {
        listener.onAddDamageClicked();
    }

    @Override
    protected void setupViews() {
        setupList();
        getActivity().setTitle(getString(R.string.damages_screen));
    }

    @Override
    protected void applyArguments(Bundle bundle) {
        // Needs presenter already set by initPresenter; a missing key gives 0 as the vehicle id.
        presenter.loadReports(bundle.getLong("com.callebex.ARGUMENT_VEHICLE_ID"));
    }

    @Override
    protected void initPresenter() {
        presenter = new DamageListPresenter(getReservationApp());
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void onLoadingShown() {
        // nothing to do
    }

    @Override
    protected void onLoadingHidden() {
        // nothing to do
    }

    @Override
    protected void onError(String errorMessage) {
        // Errors only show an info dialog; the adapter is left untouched, so the list keeps what
        // it showed before.
        DialogWrapper.createInfo(getActivity(), errorMessage);
    }

    @Override
    protected void onNoNetwork() {
        Toast.makeText(getContext(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onUnknownError() {
        // nothing to do
    }

    @Override
    public void showReports(List<KiwyReport> reports) {
        damageAdapter.setReports(reports);
    }
}
