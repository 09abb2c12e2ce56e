/*
 * Shows a reservation's vehicle trips and the vehicle's position. newInstance stores the
 * reservation as a parcelable argument. BaseFragment then creates the VehicleTripPresenter,
 * applyArguments restores the reservation, and setupViews installs the toolbar and trip list
 * before asking the presenter to load trips for that reservation. Updates arrive through
 * StationView: showStationList switches between the list and the empty card, and showStation adds
 * a lite map with a vehicle marker. Taps on a trip address or on the navigate button are passed to
 * the host activity as coordinates.
 */
package com.callebex.reservation.app.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.model.TripStats;
import com.callebex.reservation.app.presenter.VehicleTripPresenter;
import com.callebex.reservation.app.util.ButtonStyler;
import com.callebex.reservation.app.view.StationView;
import com.callebex.reservation.app.view.activity.BaseActivity;
import com.callebex.reservation.app.view.adapter.VehicleTripAdapter;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.model.VehicleStatus;

import java.util.ArrayList;
import java.util.List;

public class VehicleTripFragment extends BaseFragment<VehicleTripPresenter> implements VehicleTripAdapter.OnAddressClickListener, StationView {

    /**
     * The last status passed to showStation. It is null until then, and while it is null the
     * navigate button does nothing.
     */
    private VehicleStatus vehicleLocation;

    private KiwyReservation reservation;

    /**
     * The host activity, captured in onAttach.
     */
    private VehicleTripListener navigationListener;

    @BindView(R.id.fab_navigateToVehicle)
    FloatingActionButton navigateToVehicleFab;
    @BindView(R.id.ctl_header)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_vehicleTrips)
    RecyclerView tripsListView;
    @BindView(R.id.cv_emptyTrip)
    CardView noTripsCv;

    VehicleTripAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Clears each recycled row's map and sets its type to none, so a reused holder does not show
     * the previous trip's markers before it is bound again.
     */
    private RecyclerView.RecyclerListener recyclerListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            VehicleTripAdapter.VehicleTripViewHolder vh = (VehicleTripAdapter.VehicleTripViewHolder) holder;
            // A null holder stays null through the cast, hence the check. Rows whose map has not
            // been created yet are skipped.
            if (null != vh && null != vh.map) {
                vh.map.clear();
                vh.map.setMapType(GoogleMap.MAP_TYPE_NONE);
            }
        }
    };

    public static VehicleTripFragment newInstance(KiwyReservation reservation) {
        VehicleTripFragment fragment = new VehicleTripFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.callebex.ARGUMENT_RESERVATION", reservation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the framework to call onCreateOptionsMenu below.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_vehicle_trip;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement VehicleTripListener. Because
        // the cast happens at attach time, the failure shows up at once rather than on the first
        // tap.
        navigationListener = (VehicleTripListener) context;
    }

    /**
     * Shares its name with BaseFragment's private initialize but is a separate method; setupViews
     * calls it once the views are bound. The adapter starts empty and gets its trips later from
     * showStationList.
     */
    private void initialize() {
        adapter = new VehicleTripAdapter(getContext(), new ArrayList<>(), this);
        layoutManager = new LinearLayoutManager(getActivity());
        tripsListView.setLayoutManager(layoutManager);
        tripsListView.setAdapter(adapter);
        tripsListView.setRecyclerListener(recyclerListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hands the presenter the reservation that applyArguments restored, each time the menu is
        // built.
        presenter.setReservation(reservation);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void showStation(final VehicleStatus status) {
        // Does nothing when the fragment is not added, because getView and getActivity would not
        // be usable then.
        if (isAdded()) {
            // Vehicle Location
            vehicleLocation = status;
            // maps 17's SupportMapFragment is an AndroidX fragment, so the map is a lite MapView.
            MapView mapFragment = new MapView(getActivity(), new GoogleMapOptions().liteMode(true));
            // A MapView must receive onCreate before getMapAsync. The null bundle means no saved
            // map state is restored.
            mapFragment.onCreate(null);
            // Each call adds a new map view to fl_map.
            ((ViewGroup) getView().findViewById(R.id.fl_map)).addView(mapFragment);

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.setTrafficEnabled(true);

                    // The marker and the camera move need both values. When either is missing a
                    // toast is shown instead, and the snapshot below still runs.
                    if (null != status && null != status.getBatteryVoltage() && null != status.getFuelLevel()) {
                        LatLng vehicleLatLng = new LatLng(status.getBatteryVoltage(), status.getFuelLevel());
                        googleMap.addMarker(new MarkerOptions()
                                .position(vehicleLatLng)
                                .icon(ButtonStyler.createMarkerIcon(getActivity(), R.drawable.circle_vehicle))
                        );
                        // Zoom level 15, animated over 1000 ms, with no completion callback.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(vehicleLatLng, 15), 1000, null);
                    } else {
                        Toast.makeText(getActivity(), R.string.error_vehicle_location_not_available, Toast.LENGTH_SHORT).show();
                    }

                    // Palette.generate analyses the snapshot bitmap off the main thread, and its
                    // listener then calls applyPalette.
                    googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(Bitmap bitmap) {
                            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    applyPalette(palette);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public void showStationList(List<TripStats> tripStatistics) {
        if (isAdded()) {
            // Only the first entry's end location is checked. A non-empty list whose first trip
            // has no end location still shows the empty card and hides the list.
            if (!tripStatistics.isEmpty() && null != tripStatistics.get(0).getEndLocation()) {
                noTripsCv.setVisibility(View.GONE);
                tripsListView.setVisibility(View.VISIBLE);
                adapter.setTrips(tripStatistics);
            } else {
                noTripsCv.setVisibility(View.VISIBLE);
                tripsListView.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.fab_navigateToVehicle)
    public void onUserClickOnNavigateToVehicle() {
        // Before showStation has run there is no position to send, so the tap is ignored.
        if (null != vehicleLocation) {
            navigationListener.onPositionChanged(vehicleLocation.getBatteryVoltage(), vehicleLocation.getFuelLevel());
        }
    }

    @Override
    protected void setupViews() {
        setupToolbar();
        initialize();
        collapsingToolbarLayout.setTitle(getString(R.string.my_trips_screen));
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        // Relies on initPresenter and applyArguments having run first, which BaseFragment's
        // initialization order ensures. reservation is null if the argument was missing.
        presenter.loadTrips(reservation);
    }

    @Override
    protected void applyArguments(Bundle arguments) {
        // Expects a non-null bundle, which newInstance provides. Without the key, reservation
        // stays null.
        if (arguments.containsKey("com.callebex.ARGUMENT_RESERVATION")) {
            this.reservation = arguments.getParcelable("com.callebex.ARGUMENT_RESERVATION");
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new VehicleTripPresenter(getReservationApp());
        presenter.attachView(this);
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

    private void setupToolbar() {
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void applyPalette(Palette palette) {
        int primarySwatchColor = getResources().getColor(R.color.ColorPrimaryDark);
        int defaut = getResources().getColor(R.color.ColorPrimary);

        collapsingToolbarLayout.setContentScrimColor(defaut);
        collapsingToolbarLayout.setStatusBarScrimColor(primarySwatchColor);
    }

    @Override
    public void onAddressClick(double latitude, double longitude) {
        // The doubles are narrowed to float and then boxed into the listener's Float parameters.
        // Near 48 degrees, neighbouring float values are about 0.0000038 apart, so that is the
        // finest step that can be passed on.
        navigationListener.onPositionChanged((float) latitude, (float) longitude);
    }

    /**
     * Implemented by the host activity. It receives coordinates from trip address taps and from
     * the navigate button.
     */
    public interface VehicleTripListener {
        void onPositionChanged(Float latitude, Float longitude);
    }
}
