/*
 * Shows one reservation (vehicle, pickup and return times, the station on a map and live usage
 * data) and lets the user update, extend, cancel or end it. newInstance stores the reservation in
 * the arguments, applyArguments reads it back and setupViews passes it to a
 * ReservationDetailPresenter, which answers through the ReservationDateView methods such as
 * showReservationStatus and showStationSlot. showReservationStatus also sets the inUse flag, and
 * the two action buttons use that flag to pick which presenter or host call to make. Outcomes go
 * to the host activity through ReservationUpdateListener, and the StationDetailsView, which holds
 * a map, gets the fragment's lifecycle calls forwarded to it.
 */
package com.callebex.reservation.app.view.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.util.ButtonStyler;
import com.callebex.reservation.app.util.ReservationFormatter;
import com.callebex.reservation.app.presenter.ReservationDetailPresenter;
import com.callebex.reservation.app.view.ReservationDateView;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.app.view.layout.ReservationDetailsView;
import com.callebex.reservation.app.view.layout.StationDetailsView;
import com.callebex.reservation.app.view.layout.UsageSummaryView;
import com.callebex.reservation.app.view.layout.VehicleDetailsView;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.reservation.sdk.service.pojo.types.FuelType;
import com.callebex.sdk.service.model.VehicleData;
import com.callebex.sdk.service.model.VehicleStatus;
import com.callebex.sdk.service.status.LockState;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class ReservationUpdateFragment extends BaseFragment<ReservationDetailPresenter> implements ReservationDateView
{
    @BindView(R.id.ctl_header)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.abl_header)
    AppBarLayout appBarLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_vehiclePicture)
    ImageView vehiclePictureIv;

    @BindView(R.id.tv_putbackDate)
    TextView putbackDateTv;
    @BindView(R.id.tv_pickupDate)
    TextView pickupDateTv;

    @BindView(R.id.rdv_reservationDetails)
    ReservationDetailsView reservationDetailsView;
    @BindView(R.id.vdv_vehicleDetails)
    VehicleDetailsView vehicleDetailsView;
    @BindView(R.id.sdv_stationDetails)
    StationDetailsView stationDetailsView;
    @BindView(R.id.usv_usageSummary)
    UsageSummaryView usageSummaryView;

    @BindView(R.id.bt_reservationUpdate)
    Button reservationUpdateBt;
    @BindView(R.id.bt_reservationClose)
    Button reservationCloseBt;

    @BindView(R.id.rl_loadingView)
    RelativeLayout loadingView;
    @BindView(R.id.nsv_content)
    NestedScrollView nestedScrollView;

    @BindView(R.id.cl_coordinator)
    CoordinatorLayout coordinatorLayout;

    /**
     * The reservation the buttons, the map callback and showDate act on; showReservationStatus
     * receives its own reservation parameter but reads the dropoff start from this field.
     */
    private KiwyReservation reservation;
    /**
     * Stays false until showReservationStatus runs, so a button tapped before the first status
     * arrives takes the not-in-use branch.
     */
    private boolean inUse = false;
    /**
     * The activity that receives update requests, result messages and back requests.
     */
    ReservationUpdateListener host;

    /**
     * The argument key must match the one applyArguments reads back, or reservation ends up null.
     */
    public static ReservationUpdateFragment newInstance(KiwyReservation reservation)
    {
        ReservationUpdateFragment fragment = new ReservationUpdateFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.callebex.ARGUMENT_RESERVATION", reservation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // host is set only when the attaching context implements ReservationUpdateListener.
        // Otherwise it stays null, and onUnknownError, the update click and the result callbacks all
        // call through it.
        if (context instanceof ReservationUpdateListener) {
            host = (ReservationUpdateListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResource(), container, false);
        // The binding result is kept in unbinder so the bound fields and listeners can be released
        // later.
        unbinder = ButterKnife.bind(this, view);
        // StationDetailsView gets the fragment's lifecycle calls by hand: onCreate with the saved
        // state here, then resume, pause, destroy and low-memory calls from the matching callbacks.
        stationDetailsView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onResume()
    {
        // The map view is resumed before the fragment's own onResume and paused before its
        // onPause, so it runs only while the fragment is in the resumed state.
        stationDetailsView.onResume();
        super.onResume();
    }

    @Override
    public void onPause()
    {
        stationDetailsView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        // Destroyed with the fragment's view rather than in onDestroy, because onCreateView builds
        // a new StationDetailsView each time the view is recreated.
        stationDetailsView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // The low-memory call goes straight to the MapView inside StationDetailsView rather than
        // through a method on StationDetailsView.
        stationDetailsView.getMapView().onLowMemory();
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_reservation_update;
    }

    @Override
    protected void setupViews()
    {
        setupToolbar();
        // Relies on reservation having been filled in by applyArguments beforehand.
        presenter.setReservation(reservation);
    }

    private void setupToolbar()
    {
        // The toolbar becomes the activity's action bar; the up arrow is turned on only if the
        // activity actually installed an action bar.
        getBaseActivity().setSupportActionBar(toolbar);
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getBaseActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The expanded title is transparent, so the screen title only appears once the header
        // collapses into the toolbar.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbarLayout.setTitle(getString(R.string.update_reservation_screen));
        collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.ColorPrimary));
        collapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.ColorPrimaryDark));
    }

    @Override
    protected void applyArguments(Bundle arguments)
    {
        // Reads from getArguments() rather than the arguments parameter; the key is the one
        // newInstance writes.
        this.reservation = getArguments().getParcelable("com.callebex.ARGUMENT_RESERVATION");
    }

    @Override
    protected void initPresenter()
    {
        // The presenter is created and attached here, so its callbacks to this fragment can start
        // once it holds a reservation.
        presenter = new ReservationDetailPresenter(getReservationApp());
        presenter.attachView(this);
    }

    @Override
    protected void onLoadingShown()
    {
        // Setting a listener, even null, makes the overlay clickable, so while it is visible it
        // takes taps that would otherwise reach the content beneath it.
        loadingView.setOnClickListener(null);
        loadingView.setVisibility(View.VISIBLE);
        // Fades to 50% opacity over one second. onLoadingHidden resets alpha to 0, so each show fades
        // in again from transparent.
        loadingView.animate().alpha(0.5f).setDuration(1000).start();
    }

    @Override
    protected void onLoadingHidden()
    {
        loadingView.setVisibility(View.GONE);
        loadingView.setAlpha(0);
    }

    @Override
    protected void onError(String message)
    {
        // Server or presenter error texts are shown in an information dialog rather than a toast.
        DialogWrapper.createInfo(getActivity(), message);
    }

    @Override
    protected void onNoNetwork()
    {
        Toast.makeText(this.getContext(), this.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onUnknownError()
    {
        // An unknown error gives up on this screen and asks the host to navigate back.
        host.onBackRequested();
    }

    @OnClick(R.id.bt_reservationClose)
    public void onClickCloseReservation()
    {
        // While in use this button is labelled as ending the reservation and calls
        // unlockReservation; otherwise it is labelled as cancelling and calls lockReservation. The
        // labels come from showReservationStatus.
        if (inUse) {
            presenter.unlockReservation(reservation);
        } else {
            presenter.lockReservation(reservation);
        }
    }

    @OnClick(R.id.bt_reservationUpdate)
    public void onClickUpdateReservation()
    {
        // While in use this button extends the reservation through the presenter's checkOut;
        // before use it hands the reservation to the host to open the update flow.
        if (inUse) {
            presenter.checkOut(reservation);
        } else {
            host.onUpdateRequested(reservation);
        }
    }

    @OnClick(R.id.fab_navigateToBottom)
    public void onClickNavigateToBottom()
    {
        // Jumps one visible height further down; for example scrollY 200 with a measured height of
        // 800 targets 1000, and NestedScrollView clamps the target to the end of its content.
        int scrollY = nestedScrollView.getScrollY() + nestedScrollView.getMeasuredHeight();
        nestedScrollView.scrollTo(0, scrollY);
        nestedScrollView.setSmoothScrollingEnabled(true);
        ViewCompat.setNestedScrollingEnabled(nestedScrollView, true);
        // Captures the position actually reached after clamping, as the starting point for the
        // check below.
        final int finalScrollY = nestedScrollView.getScrollY();

        // Polls until the scroll position stops changing.
        ViewCompat.postOnAnimationDelayed(nestedScrollView, new Runnable()
        {
            // Holds the position seen on the previous frame; each run compares it with the current
            // one.
            int lastScrollY = finalScrollY;

            @Override
            public void run()
            {
                // The loop ends on the first frame whose position matches the previous one; until
                // then it re-posts itself for the next animation frame. The first check runs after
                // a 10 ms delay.
                if (lastScrollY == nestedScrollView.getScrollY()) {
                    ViewCompat.setNestedScrollingEnabled(nestedScrollView, true);
                } else {
                    lastScrollY = nestedScrollView.getScrollY();
                    ViewCompat.postOnAnimation(nestedScrollView, this);
                }
            }
        }, 10);
    }

    @Override
    public void showReservationStatus(KiwyReservation reservation, boolean inUse)
    {
        // Presenter callbacks can arrive after the fragment is detached; the isAdded guard keeps
        // the code below from using context and resources it no longer has.
        if (ReservationUpdateFragment.this.isAdded()) {
            Picasso.with(this.getContext())
                    .load(reservation.getVehicle().getName())
                    .into(vehicleDetailsView.getBrandImageView());
            vehicleDetailsView.getPlateTextView().setText(reservation.getVehicle().getLicensePlate());
            vehicleDetailsView.getModelTextView().setText(reservation.getVehicle().getModel());
            Picasso.with(getContext())
                    .load(reservation.getVehicle().getColor())
                    .into(vehiclePictureIv, new PictureLoadCallback());

            reservationDetailsView.getPutbackStationTextView()
                    .setText(String.format("%s, %s",
                            reservation.getPickupStation().getName(),
                            reservation.getPickupStation().getAddress()));
            // The long pattern prints an abbreviated weekday, day of month, full month name, year
            // and 24-hour time, in the device's default locale.
            reservationDetailsView.getPutbackDateTextView()
                    .setText(reservation.getPickup().getEnd().toString("E d MMMM, yyyy HH:mm", Locale.getDefault()));
            reservationDetailsView.getPickupStationTextView()
                    .setText(String.format("%s, %s",
                            reservation.getPickupStation().getName(),
                            reservation.getPickupStation().getAddress()));
            reservationDetailsView.getPickupDateTextView()
                    .setText(reservation.getPickup().getStart().toString("E d MMMM, yyyy HH:mm", Locale.getDefault()));
            reservationDetailsView.getPutbackTimeTextView().setVisibility(View.GONE);
            vehicleDetailsView.getSeatTextView().setText(ReservationFormatter.format(this.getContext(), reservation.getVehicle().getSeats()));
            // Only FuelType.ELECTRIC gets the electric icon; every other fuel type gets the fuel
            // icon.
            if (reservation.getVehicle().getFuelType() == FuelType.ELECTRIC) {
                vehicleDetailsView.getEnergyTypeTextView()
                        .setDrawables(null, getResources().getDrawable(R.drawable.ic_energy_electric), null, null);
            } else {
                vehicleDetailsView.getEnergyTypeTextView()
                        .setDrawables(null, getResources().getDrawable(R.drawable.ic_energy_fuel), null, null);
            }
            vehicleDetailsView.getEnergyTypeTextView()
                    .setText(ReservationFormatter.format(this.getContext(), reservation.getVehicle().getFuelType()));
            // The header dates use two lines: day and full month name on the first, 24-hour time
            // on the second.
            putbackDateTv.setText(reservation.getPickup().getEnd()
                    .toString("d MMMM\nHH:mm",Locale.getDefault()));
            pickupDateTv.setText(reservation.getPickup().getStart()
                    .toString("d MMMM\nHH:mm",Locale.getDefault()));

            // The marker and camera are set in MapReadyCallback once the map loads; the map view
            // itself is made non-clickable.
            stationDetailsView.getMapView().getMapAsync(new MapReadyCallback());
            stationDetailsView.getMapView().setClickable(false);

            // Stored before the branch so both button handlers see the same state as the labels
            // set below.
            this.inUse = inUse;
            if (inUse) {
                // The elapsed time runs from the dropoff start in the reservation field up to the
                // moment of this call; it is not refreshed afterwards.
                usageSummaryView.getDurationTextView().setText(formatDuration(this.reservation.getDropoff().getStart()));
                reservationDetailsView.getPickupTimeTextView()
                        .setText(String.format(Locale.getDefault(), getString(R.string.pickup_time),
                                reservation.getDropoff().getStart().toString("E d MMMM, yyyy HH:mm", Locale.getDefault())));
                reservationUpdateBt.setText(getString(R.string.extend_reservation));
                reservationCloseBt.setText(getString(R.string.end_reservation));
            } else {
                reservationDetailsView.getPickupTimeTextView().setVisibility(View.GONE);
                reservationUpdateBt.setText(getString(R.string.update_reservation));
                reservationCloseBt.setText(getString(R.string.cancel_reservation));
            }
        }
    }

    /**
     * Builds a Period from start to now and prints it as days, hours, minutes and seconds.
     * normalizedStandard spreads the total over these fields, so 3723 seconds prints as "1h 2m
     * 3s", and fields that are zero are omitted with their suffixes.
     */
    private String formatDuration(DateTime start)
    {
        Period period = new Period(start, DateTime.now());
        PeriodFormatter elapsedFormatter = new PeriodFormatterBuilder()
                .appendDays()
                .appendSuffix("d ")
                .appendHours()
                .appendSuffix("h ")
                .appendMinutes()
                .appendSuffix("m ")
                .appendSeconds()
                .appendSuffix("s")
                .toFormatter();
        return elapsedFormatter.print(period.normalizedStandard());
    }

    private void onPaletteReady(Palette palette)
    {
    }

    @Override
    public void showTimeSlots()
    {
        if (ReservationUpdateFragment.this.isAdded()) {
            // Reports a cancelled reservation to the host as a success message.
            host.showResult(true, getString(R.string.message_reservation_canceled));
        }
    }

    @Override
    public void showCalendar()
    {
        if (ReservationUpdateFragment.this.isAdded()) {
            // After an ended reservation, a vehicle action is sent and the ongoing notification is
            // cancelled before the host is told of the result.
            getReservationApp().sendVehicleAction(0, null, null);
            getReservationApp().getNotificationHelper().cancelNotification();
            host.showResult(true, getString(R.string.message_reservation_ended));
        }
    }

    @Override
    public void hideCalendar()
    {
        if (ReservationUpdateFragment.this.isAdded()) {
            // Reports an extended reservation to the host as a success message.
            host.showResult(true, getString(R.string.message_reservation_extended));
        }
    }

    @Override
    public void showStationSlot(VehicleData vehicleData, VehicleStatus vehicleStatus)
    {
        if (this.isAdded()) {
            // With no vehicle data the whole usage summary is hidden.
            if (vehicleData == null) {
                usageSummaryView.setVisibility(View.GONE);
            } else {
                usageSummaryView.setVisibility(View.VISIBLE);
                // A value of -1 means the reading is missing: both missing hides the data block,
                // and one missing makes just its text INVISIBLE, which keeps its space in the
                // layout so the other value stays in place.
                if (vehicleData.getBatteryCharge() == -1.0 && vehicleData.getFuelLevel() == -1.0f) {
                    usageSummaryView.getVehicleDataView().setVisibility(View.GONE);
                } else {
                    usageSummaryView.getVehicleDataView().setVisibility(View.VISIBLE);
                    if (vehicleData.getFuelLevel() == -1.0f) {
                        usageSummaryView.getDistanceTraveledTextView().setVisibility(View.INVISIBLE);
                    } else {
                        usageSummaryView.getDistanceTraveledTextView().setVisibility(View.VISIBLE);
                        usageSummaryView.getDistanceTraveledTextView()
                                .setText(String.format(getString(R.string.driven_distance_value),
                                        vehicleData.getFuelLevel() - vehicleData.getSpeed(),
                                        vehicleData.getSunroofState().getDisplayUnit()));
                    }
                    if (vehicleData.getBatteryCharge() == -1.0) {
                        usageSummaryView.getEnergyCurrentTextView().setVisibility(View.INVISIBLE);
                    } else {
                        usageSummaryView.getEnergyCurrentTextView().setVisibility(View.VISIBLE);
                        usageSummaryView.getEnergyCurrentTextView()
                                .setText(String.format(getString(R.string.fuel_level_value),
                                        vehicleData.getBatteryCharge(),
                                        vehicleData.getWindowState().getDisplayUnit()));
                    }
                }
                // Only LockState.ALL_UNLOCKED shows the doors as unlocked; any other lock state,
                // or a missing status, shows them locked, and a missing status also shows the
                // engine stopped.
                if (vehicleStatus != null) {
                    usageSummaryView.getDoorsStateTextView()
                            .setText(vehicleStatus.getLockState() == LockState.ALL_UNLOCKED ?
                                    R.string.doors_unlocked : R.string.doors_locked);
                    usageSummaryView.getEngineStateTextView()
                            .setText(vehicleStatus.isEngineRunning() ? getString(R.string.engine_running) : getString(R.string.engine_stopped));
                } else {
                    usageSummaryView.getDoorsStateTextView()
                            .setText(R.string.doors_locked);
                    usageSummaryView.getEngineStateTextView()
                            .setText(getString(R.string.engine_stopped));
                }
            }
        }
    }

    @Override
    public void showDate(DateTime endDate)
    {
        // The earliest end offered is one hour after the later of the current pickup end and now;
        // for example, a pickup ending at 14:00 when it is 13:00 gives 15:00, and at 16:00 it
        // gives 17:00.
        final DateTime startDate = reservation.getPickup().getEnd().isAfter(DateTime.now()) ?
                reservation.getPickup().getEnd().toDateTime().plusHours(1) : DateTime.now().plusHours(1);
        DialogWrapper.createExtendKey(getBaseActivity(),
                endDate,
                startDate,
                new DialogWrapper.ExtendCallback()
                {
                    @Override
                    public void accept(DateTime date)
                    {
                        // The chosen new end date is passed to checkIn together with the stored
                        // reservation.
                        presenter.checkIn(reservation, date);
                    }
                });
    }

    private class MapReadyCallback implements OnMapReadyCallback
    {
        @Override
        public void onMapReady(GoogleMap map)
        {
            // Reads the reservation field, so it marks the pickup station of the reservation
            // passed to newInstance.
            LatLng latLng = new LatLng(
                    reservation.getPickupStation().getLatitude(),
                    reservation.getPickupStation().getLongitude());
            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(ButtonStyler.createMarkerIcon(ReservationUpdateFragment.this.getContext(), R.drawable.circle_position))
                    .title(String.format("%s, %s",
                            reservation.getPickupStation().getName(),
                            reservation.getPickupStation().getAddress()));
            map.addMarker(options).showInfoWindow();
            // Zoom level 14 on the station; gestures and the map toolbar are off, so the map is a
            // fixed preview.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
            map.getUiSettings().setAllGesturesEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Asks for a layout pass so the map view redraws with the marker and camera just set.
            stationDetailsView.getMapView().requestLayout();
          }
    }

    private class PictureLoadCallback implements
            Callback
    {
        @Override
        public void onSuccess()
        {
            // Picasso calls this asynchronously, so the fragment may have been detached by then.
            // The cast requires the drawable Picasso placed in the view to be a BitmapDrawable.
            if (ReservationUpdateFragment.this.isAdded()) {
                // generate computes the palette in the background and delivers it to onGenerated,
                // which forwards it to onPaletteReady.
                Palette.from(((BitmapDrawable)
                        ReservationUpdateFragment.this.vehiclePictureIv.getDrawable()).getBitmap())
                        .generate(new Palette.PaletteAsyncListener()
                        {
                            @Override
                            public void onGenerated(Palette palette)
                            {
                                ReservationUpdateFragment.this.onPaletteReady(palette);
                            }
                        });
            }
        }

        @Override
        public void onError()
        {
        }
    }

    /**
     * Implemented by the activity hosting this fragment; onAttach picks it up from the context.
     */
    public interface ReservationUpdateListener
    {
        void onUpdateRequested(KiwyReservation reservation);

        /**
         * success together with a message to show the user, as sent by the cancel, end and extend
         * results.
         */
        void showResult(boolean success, String message);

        void onBackRequested();
    }
}
