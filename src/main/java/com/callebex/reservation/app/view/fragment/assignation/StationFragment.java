/*
 * Lists stations passed in as arguments in a RecyclerView and opens an action mode whose title
 * says whether a pick-up or put-back station is being chosen. Tapping a row finishes that mode and
 * reports the station and the pick-up flag to the parent fragment, which must implement
 * StationPickListener. Whenever the mode is destroyed, including when the view is torn down, the
 * parent is told the selection was cleared. showStations can replace the list later and hides the
 * loading bar once stations arrive.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.adapter.RecyclerItemClickListener;
import com.callebex.reservation.app.view.adapter.StationAdapter;
import com.callebex.reservation.app.view.fragment.BaseFragment;
import com.callebex.reservation.app.view.layout.DividerItemDecoration;
import com.callebex.reservation.sdk.service.pojo.KiwyStation;

import java.util.ArrayList;
import java.util.List;

public class StationFragment extends BaseFragment implements ActionMode.Callback,RecyclerItemClickListener.OnItemClickListener {

    @BindView(R.id.pb_stationLoading)
    ProgressBar stationProgressBar;

    @BindView(R.id.rv_stationList)
    RecyclerView stationListRecyclerView;

    /**
     * Created in setupRecyclerView; showStations uses it without a check, so it may only be called
     * after setupViews.
     */
    StationAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the mode returned by startActionMode until onDestroyActionMode clears it, so
     * onItemClick and onDestroyView only finish a live mode.
     */
    ActionMode actionMode;
    private StationFragment.StationPickListener listener;

    private boolean pickUp;

    public static Fragment newInstance(ArrayList<KiwyStation> nearestStation, boolean pickUp) {
        Fragment f = new StationFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("com.callebex.ARGUMENT_STATION_LIST", nearestStation);
        args.putBoolean("com.callebex.ARGUMENT_PICK_UP", pickUp);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_station;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the parent fragment to implement StationPickListener; otherwise
        // attaching throws ClassCastException.
        listener = (StationFragment.StationPickListener) getParentFragment();
    }



    public void showStations(List<KiwyStation> stations) {
        // The progress bar is hidden only for a non-empty list; a null or empty list leaves it as
        // it was.
        if (stations!=null&&!stations.isEmpty()){

            stationProgressBar.setVisibility(View.GONE);
        }
        adapter.setStations(stations);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void setupViews() {
        setupRecyclerView();
    }

    @Override
    protected void applyArguments(Bundle arguments) {
        // Falls back to true, a pick-up, when the flag is missing; arguments itself is used
        // without a null check.
        pickUp=arguments.getBoolean("com.callebex.ARGUMENT_PICK_UP", true);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onLoadingShown() {

    }

    @Override
    protected void onLoadingHidden() {

    }

    @Override
    protected void onError(String message) {

    }

    @Override
    protected void onNoNetwork() {

    }

    @Override
    protected void onUnknownError() {

    }

    private void setupRecyclerView() {
        adapter = new StationAdapter();

        // The bar stays visible while the list is null or empty, serving as the loading indicator
        // until showStations delivers stations.
        if (getArguments().containsKey("com.callebex.ARGUMENT_STATION_LIST")) {
            List<KiwyStation> stationList = getArguments().getParcelableArrayList("com.callebex.ARGUMENT_STATION_LIST");
            stationProgressBar.setVisibility((stationList!=null&&!stationList.isEmpty())?View.GONE:View.VISIBLE);
            adapter.setStations(stationList);
        }
        layoutManager = new LinearLayoutManager(getActivity());

        // Setup layout
        stationListRecyclerView.setAdapter(adapter);
        stationListRecyclerView.setLayoutManager(layoutManager);
        stationListRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        stationListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));

        // Started as the list is built, so the title set in onCreateActionMode shows as soon as
        // the view appears.
        actionMode=stationListRecyclerView.startActionMode(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            // Closes the action mode before reporting, so its title bar goes away as the station
            // is picked.
            if (actionMode != null) {
                actionMode.finish();
            }
            listener.onStationPicked(adapter.getStation(position), pickUp);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(pickUp?getString(R.string.pick_up_station):getString(R.string.put_back_station));
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the mode needed no update; it has no menu items, and
        // onActionItemClicked handles none.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * An editor replaced while still open, as AssignationSearchFragment.onPause does, ends its
     * action mode, so the host hears that it closed.
     */
    @Override
    public void onDestroyView() {
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the mode ends, whether a tap or onDestroyView finishes it or the user
        // closes it, so the parent always learns the selection is gone.
        listener.onSelectionCleared();
        actionMode=null;
    }




    /**
     * Implemented by the parent fragment: onStationPicked gets the tapped station and whether it
     * is for pick-up, and onSelectionCleared is sent when the action mode ends.
     */
    public interface StationPickListener {
        void onStationPicked(KiwyStation clickedStation, boolean pickUp);
        void onSelectionCleared();
    }
}
