/*
 * Shows the user's upcoming reservations in a RecyclerView fed by a ReservationListPresenter.
 * While loading, the refresh icon in the menu is swapped for a rotating image. The presenter is
 * created and attached in initPresenter, and the adapter is built in setupViews. Creating the
 * options menu stores the refresh item and starts the first refresh. Results come back through
 * showReservations and the loading, error and no-network hooks. A cancel request from a row is
 * passed to the host activity, which must implement ReservationSelectionListener.
 */
package com.callebex.reservation.app.view.fragment.reservation;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.presenter.ReservationListPresenter;
import com.callebex.reservation.app.view.ReservationListView;
import com.callebex.reservation.app.view.adapter.ReservationAdapter;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.app.view.fragment.BaseFragment;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;

import java.util.List;

public class ReservationNextFragment extends BaseFragment<ReservationListPresenter>
        implements ReservationAdapter.ReservationActionListener, ReservationListView {
    @BindView(R.id.rv_reservationList)
    RecyclerView reservationListView;


    private MenuItem refreshMenuItem;
    ReservationAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    private ReservationSelectionListener selectionListener;

    public static ReservationNextFragment newInstance(){
        ReservationNextFragment fragment = new ReservationNextFragment();

        return fragment;
    }

    public ReservationNextFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called, so neither the refresh item nor the
        // initial presenter.refresh() would happen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise this cast throws ClassCastException when
        // the fragment is attached.
        selectionListener = (ReservationSelectionListener) context;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reservation_next;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Stored before the refresh starts so onLoadingShown has an item to animate. Until
        // the menu exists, both animation methods do nothing.
        refreshMenuItem = menu.findItem(R.id.action_refresh);

        // Starts loading only while the fragment is attached to an activity.
        if (isAdded()) {
            presenter.refresh();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean optionConsumed;

        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The refresh action calls loadReservationDetails, which is not the refresh() call
                // used when the menu is created.
                presenter.loadReservationDetails();
                optionConsumed = true;
                break;
            default:
                optionConsumed = super.onOptionsItemSelected(item);
        }

        return optionConsumed;
    }

    @Override
    public void onCancelRequested(final KiwyReservation reservation) {

        // Cancelling is not done here; the chosen reservation is handed to the host as a
        // selection.
        selectionListener.onReservationSelected(reservation);
    }

    /**
     * Initialize fragment List using RecyclerView
     */
    private void initRecyclerView() {

        // Passing this as the ReservationActionListener routes row actions back to
        // onCancelRequested.
        adapter = new ReservationAdapter(this);
        layoutManager = new LinearLayoutManager(getActivity());

        reservationListView.setAdapter(adapter);
        reservationListView.setLayoutManager(layoutManager);
    }

    /**
     * Render next reservation view list
     */
    @Override
    public void showReservations(final List<KiwyReservation> reservationList) {

        // Results that arrive after the fragment is detached are dropped instead of being pushed
        // into the adapter.
        if (isAdded()) {

            adapter.setReservations(reservationList);
        }
    }


    @Override
    protected void setupViews() {
        initRecyclerView();
    }

    @Override
    protected void applyArguments(final Bundle savedInstanceState) {
    }

    @Override
    protected void initPresenter() {
        // attachView links the presenter to this view, so its list, loading and error callbacks
        // reach this fragment.
        presenter = new ReservationListPresenter(getReservationApp());
        presenter.attachView(this);
    }

    @Override
    protected void onLoadingShown() {

        if (null != refreshMenuItem) {
            // The action view replaces the plain icon with a layout holding iv_refresh, and the
            // rotation is run on that image. onLoadingHidden clears it to restore the icon.
            refreshMenuItem.setActionView(R.layout.menuitem_refresh);

            final Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotation);
            final ImageView imageView = (ImageView) refreshMenuItem.getActionView().findViewById(R.id.iv_refresh);
            imageView.startAnimation(rotation);
        }
    }

    @Override
    protected void onLoadingHidden() {

        if (null != refreshMenuItem) {
            refreshMenuItem.setActionView(null);
        }
    }

    @Override
    protected void onError(final String message) {

        // Shows the presenter's message in an info dialog.
        DialogWrapper.createInfo(getActivity(), message);
    }

    @Override
    protected void onUnknownError() {
    }


    @Override
    protected void onNoNetwork() {
        // Network loss is reported with a short toast instead of a dialog.
        Toast.makeText(getContext(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback the host activity must implement to receive reservations picked for cancellation.
     */
    public interface ReservationSelectionListener{
        public void onReservationSelected(KiwyReservation kiwyReservation);
    }
}
