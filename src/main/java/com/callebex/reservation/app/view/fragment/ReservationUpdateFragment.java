package com.callebex.reservation.app.view.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ai;
import android.support.v4.widget.NestedScrollView;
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
import com.squareup.a.t;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Screen for one reservation. The update and close buttons do different things depending on
 * whether the reservation is in use, which showReservationStatus decides.
 */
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

    private KiwyReservation reservation;
    private boolean inUse = false;
    ReservationUpdateListener host;

    /**
     * The argument key must match the one readArguments reads back, or reservation ends up null.
     */
    public static ReservationUpdateFragment newInstance(KiwyReservation reservation)
    {
        ReservationUpdateFragment fragment = new ReservationUpdateFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.callebex.ARGUMENT_RESERVATION", reservation);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Context context)
    {
        super.a(context);
        // host is set only when the attaching context implements ReservationUpdateListener.
        // Otherwise it stays null, and navigateBack, the update click and the result callbacks all
        // call through it.
        if (context instanceof ReservationUpdateListener) {
            host = (ReservationUpdateListener) context;
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // The unbinder is kept so the bindings and click listeners can be cleared when the view
        // goes away.
        unbinder = ButterKnife.bind(this, view);
        // StationDetailsView gets the fragment's lifecycle calls by hand: onCreate with the saved
        // state here, and onResume when the fragment resumes.
        stationDetailsView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void t()
    {
        stationDetailsView.onResume();
        super.t();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_reservation_update;
    }

    @Override
    protected void onViewReady()
    {
        setupToolbar();
        // Relies on reservation having been filled in by readArguments beforehand.
        presenter.setReservation(reservation);
    }

    private void setupToolbar()
    {
        getAppCompatActivity().a(toolbar);
        if (getAppCompatActivity().h() != null) {
            getAppCompatActivity().h().b(true);
            getAppCompatActivity().h().a(true);
        }
        // A transparent expanded title means the title only shows once the toolbar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(G_().getColor(android.R.color.transparent));
        collapsingToolbarLayout.setTitle(a(R.string.update_reservation_screen));
        collapsingToolbarLayout.setContentScrimColor(G_().getColor(R.color.ColorPrimary));
        collapsingToolbarLayout.setStatusBarScrimColor(G_().getColor(R.color.ColorPrimaryDark));
    }

    @Override
    protected void readArguments(Bundle arguments)
    {
        this.reservation = g().getParcelable("com.callebex.ARGUMENT_RESERVATION");
    }

    @Override
    protected void createPresenter()
    {
        presenter = new ReservationDetailPresenter(getLoaderManager());
        presenter.attachView(this);
    }

    @Override
    protected void showLoading()
    {
        // Setting a listener, even null, makes the view clickable. The overlay then takes touches
        // instead of the content under it while loading.
        loadingView.setOnClickListener(null);
        loadingView.setVisibility(View.VISIBLE);
        // Fades to 50% opacity over one second. hideLoading resets alpha to 0, so each show fades
        // in again from transparent.
        loadingView.animate().alpha(0.5f).setDuration(1000).start();
    }

    @Override
    protected void hideLoading()
    {
        loadingView.setVisibility(View.GONE);
        loadingView.setAlpha(0);
    }

    @Override
    protected void showMessage(String message)
    {
        DialogWrapper.createInfo(F_(), message);
    }

    @Override
    protected void showNoNetworkError()
    {
        Toast.makeText(this.E_(), this.a(R.string.error_no_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void navigateBack()
    {
        host.onBackRequested();
    }

    @OnClick(R.id.bt_reservationClose)
    public void onClickCloseReservation()
    {
        // inUse is false until showReservationStatus has run, so an early tap takes the not-in-use
        // branch.
        if (inUse) {
            presenter.unlockReservation(reservation);
        } else {
            presenter.lockReservation(reservation);
        }
    }

    @OnClick(R.id.bt_reservationUpdate)
    public void onClickUpdateReservation()
    {
        // Same inUse switch as the close button. When not in use, the host opens the update flow
        // instead of the presenter acting.
        if (inUse) {
            presenter.checkOut(reservation);
        } else {
            host.onUpdateRequested(reservation);
        }
    }

    @OnClick(R.id.fab_navigateToBottom)
    public void onClickNavigateToBottom()
    {
        // Targets one viewport below the current position. For example, scrollY 300 with a
        // measured height of 1200 gives 1500. scrollTo keeps the result within the scrollable
        // range.
        int scrollY = nestedScrollView.getScrollY() + nestedScrollView.getMeasuredHeight();
        nestedScrollView.scrollTo(0, scrollY);
        nestedScrollView.setSmoothScrollingEnabled(true);
        ai.d(nestedScrollView, true);
        // Starting value for the polling loop below. It is read after the jump, so the loop
        // compares against the post-jump position.
        final int finalScrollY = nestedScrollView.getScrollY();

        // Polls until the scroll position stops changing.
        ai.a(nestedScrollView, new Runnable()
        {
            int lastScrollY = finalScrollY;

            @Override
            public void run()
            {
                if (lastScrollY == nestedScrollView.getScrollY()) {
                    ai.d(nestedScrollView, true);
                } else {
                    lastScrollY = nestedScrollView.getScrollY();
                    // Re-posts itself, so the loop runs until two reads in a row return the same
                    // scrollY.
                    ai.a(nestedScrollView, this);
                }
            }
        }, 10);
    }

    @Override
    public void showReservationStatus(KiwyReservation reservation, boolean inUse)
    {
        if (ReservationUpdateFragment.this.n()) {
            t.a(this.E_())
                    .a(reservation.getVehicle().getBrandPictureUrl())
                    .a(vehicleDetailsView.getBrandImageView());
            vehicleDetailsView.getPlateTextView().setText(reservation.getVehicle().getPlate());
            vehicleDetailsView.getModelTextView().setText(reservation.getVehicle().getModel());
            t.a(E_())
                    .a(reservation.getVehicle().getPictureUrl())
                    .a(vehiclePictureIv, new PictureLoadCallback());

            // Station text is "name, address", the same form as the map marker title.
            reservationDetailsView.getPutbackStationTextView()
                    .setText(String.format("%s, %s",
                            reservation.getPickupStation().getName(),
                            reservation.getPickupStation().getAddress()));
            reservationDetailsView.getPutbackDateTextView()
                    .setText(reservation.getPickup().getEnd().toString("E d MMMM, yyyy HH:mm", Locale.getDefault()));
            reservationDetailsView.getPickupStationTextView()
                    .setText(String.format("%s, %s",
                            reservation.getPickupStation().getName(),
                            reservation.getPickupStation().getAddress()));
            reservationDetailsView.getPickupDateTextView()
                    .setText(reservation.getPickup().getStart().toString("E d MMMM, yyyy HH:mm", Locale.getDefault()));
            // The putback time row is always hidden on this screen.
            reservationDetailsView.getPutbackTimeTextView().setVisibility(View.GONE);
            vehicleDetailsView.getSeatTextView().setText(ReservationFormatter.formatSeats(this.E_(), reservation.getVehicle().getSeats()));
            if (reservation.getVehicle().getEnergyType() == FuelType.ELECTRIC) {
                vehicleDetailsView.getEnergyTypeTextView()
                        .setDrawables(null, G_().getDrawable(R.drawable.ic_energy_electric), null, null);
            } else {
                vehicleDetailsView.getEnergyTypeTextView()
                        .setDrawables(null, G_().getDrawable(R.drawable.ic_energy_fuel), null, null);
            }
            vehicleDetailsView.getEnergyTypeTextView()
                    .setText(ReservationFormatter.formatEnergyType(this.E_(), reservation.getVehicle().getEnergyType()));
            putbackDateTv.setText(reservation.getPickup().getEnd()
                    .toString("d MMMM\nHH:mm",Locale.getDefault()));
            pickupDateTv.setText(reservation.getPickup().getStart()
                    .toString("d MMMM\nHH:mm",Locale.getDefault()));

            stationDetailsView.getMapView().a(new MapReadyCallback());
            // The map is for display only and does not take taps.
            stationDetailsView.getMapView().setClickable(false);

            // Stored here because both click handlers read it to choose their action.
            this.inUse = inUse;
            if (inUse) {
                // Computed once, when the status is shown. It does not update while the screen
                // stays open.
                usageSummaryView.getDurationTextView().setText(formatDuration(this.reservation.getDropoff().getStart()));
                reservationDetailsView.getPickupTimeTextView()
                        .setText(String.format(Locale.getDefault(), a(R.string.pickup_time),
                                reservation.getDropoff().getStart().toString("E d MMMM, yyyy HH:mm", Locale.getDefault())));
                reservationUpdateBt.setText(a(R.string.extend_reservation));
                reservationCloseBt.setText(a(R.string.end_reservation));
            } else {
                // Not in use: the pickup-time row is hidden and the buttons show update and cancel
                // labels.
                reservationDetailsView.getPickupTimeTextView().setVisibility(View.GONE);
                reservationUpdateBt.setText(a(R.string.update_reservation));
                reservationCloseBt.setText(a(R.string.cancel_reservation));
            }
        }
    }

    /**
     * Time elapsed from start until now, for example "1h 30m 5s". normalizedStandard folds
     * overflow into larger fields, so 90 minutes prints as 1h 30m.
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

    private void onPaletteReady(android.support.v7.d.b palette)
    {
    }

    @Override
    public void showTimeSlots()
    {
        if (ReservationUpdateFragment.this.n()) {
            host.showResult(true, a(R.string.message_reservation_canceled));
        }
    }

    @Override
    public void showCalendar()
    {
        if (ReservationUpdateFragment.this.n()) {
            getLoaderManager().a(0, null, null);
            getLoaderManager().a().c();
            host.showResult(true, a(R.string.message_reservation_ended));
        }
    }

    @Override
    public void hideCalendar()
    {
        if (ReservationUpdateFragment.this.n()) {
            host.showResult(true, a(R.string.message_reservation_extended));
        }
    }

    @Override
    public void showStationSlot(VehicleData vehicleData, VehicleStatus vehicleStatus)
    {
        if (this.n()) {
            // A null vehicleData hides the whole usage summary.
            if (vehicleData == null) {
                usageSummaryView.setVisibility(View.GONE);
            } else {
                usageSummaryView.setVisibility(View.VISIBLE);
                // -1 marks a value as unavailable. Only when both mileage and energy are missing
                // is the whole data block hidden.
                if (vehicleData.getEnergyLevel() == -1.0 && vehicleData.getCurrentMileage() == -1.0f) {
                    usageSummaryView.getVehicleDataView().setVisibility(View.GONE);
                } else {
                    usageSummaryView.getVehicleDataView().setVisibility(View.VISIBLE);
                    // A missing value uses INVISIBLE rather than GONE, so the other value stays in
                    // place.
                    if (vehicleData.getCurrentMileage() == -1.0f) {
                        usageSummaryView.getDistanceTraveledTextView().setVisibility(View.INVISIBLE);
                    } else {
                        usageSummaryView.getDistanceTraveledTextView().setVisibility(View.VISIBLE);
                        // Distance is current minus start mileage. For example, 12450 - 12300
                        // gives 150 in the vehicle's display unit.
                        usageSummaryView.getDistanceTraveledTextView()
                                .setText(String.format(a(R.string.driven_distance_value),
                                        vehicleData.getCurrentMileage() - vehicleData.getStartMileage(),
                                        vehicleData.getDistanceUnit().getDisplayUnit()));
                    }
                    if (vehicleData.getEnergyLevel() == -1.0) {
                        usageSummaryView.getEnergyCurrentTextView().setVisibility(View.INVISIBLE);
                    } else {
                        usageSummaryView.getEnergyCurrentTextView().setVisibility(View.VISIBLE);
                        usageSummaryView.getEnergyCurrentTextView()
                                .setText(String.format(a(R.string.fuel_level_value),
                                        vehicleData.getEnergyLevel(),
                                        vehicleData.getEnergyUnit().getDisplayUnit()));
                    }
                }
                // With no status, the doors and engine fields fall back to fixed locked and
                // stopped text.
                if (vehicleStatus != null) {
                    usageSummaryView.getDoorsStateTextView()
                            .setText(vehicleStatus.getDoorsState() == LockState.ALL_UNLOCKED ?
                                    R.string.doors_unlocked : R.string.doors_locked);
                    usageSummaryView.getEngineStateTextView()
                            .setText(vehicleStatus.isEngineRunning() ? a(R.string.engine_running) : a(R.string.engine_stopped));
                } else {
                    usageSummaryView.getDoorsStateTextView()
                            .setText(LockState.LOCKED.toString());
                    usageSummaryView.getEngineStateTextView()
                            .setText(a(R.string.engine_stopped));
                }
            }
        }
    }

    @Override
    public void showDate(DateTime endDate)
    {
        // Earliest new end is one hour after whichever is later, the current pickup end or now.
        // End 14:00 at 12:30 gives 15:00; end 11:00 at 12:30 gives 13:30.
        final DateTime startDate = reservation.getPickup().getEnd().isAfter(DateTime.now()) ?
                reservation.getPickup().getEnd().toDateTime().plusHours(1) : DateTime.now().plusHours(1);
        DialogWrapper.createExtendKey(getAppCompatActivity(),
                endDate,
                startDate,
                new DialogWrapper.ExtendCallback()
                {
                    @Override
                    public void accept(DateTime date)
                    {
                        // The presenter receives the date picked in the dialog.
                        presenter.checkIn(reservation, date);
                    }
                });
    }

    /**
     * Puts a marker at the pickup station's coordinates, titled "name, address".
     */
    private class MapReadyCallback implements com.google.android.gms.maps.e
    {
        @Override
        public void a(com.google.android.gms.maps.c map)
        {
            LatLng latLng = new LatLng(
                    reservation.getPickupStation().getLatitude(),
                    reservation.getPickupStation().getLongitude());
            MarkerOptions options = new MarkerOptions()
                    .a(latLng)
                    .a(ButtonStyler.createMarkerIcon(ReservationUpdateFragment.this.E_(), R.drawable.circle_position))
                    .a(String.format("%s, %s",
                            reservation.getPickupStation().getName(),
                            reservation.getPickupStation().getAddress()));
            map.a(options).a();
            map.a(com.google.android.gms.maps.b.a(latLng, 14));
            map.b().a(false);
            map.b().b(false);
            map.a(1);
            stationDetailsView.getMapView().requestLayout();
          }
    }

    /**
     * Once the picture has loaded, builds a palette from its bitmap and passes it to
     * onPaletteReady.
     */
    private class PictureLoadCallback implements
            com.squareup.a.e
    {
        @Override
        public void a()
        {
            if (ReservationUpdateFragment.this.n()) {
                // Assumes the ImageView now holds a BitmapDrawable. Any other drawable type would
                // fail this cast.
                android.support.v7.d.b.a(((BitmapDrawable)
                        ReservationUpdateFragment.this.vehiclePictureIv.getDrawable()).getBitmap())
                        .a(new android.support.v7.d.b.c()
                        {
                            @Override
                            public void a(android.support.v7.d.b palette)
                            {
                                ReservationUpdateFragment.this.onPaletteReady(palette);
                            }
                        });
            }
        }

        @Override
        public void b()
        {
        }
    }

    /**
     * Must be implemented by the hosting context; see the attach callback.
     */
    public interface ReservationUpdateListener
    {
        void onUpdateRequested(KiwyReservation reservation);

        /**
         * Every result path in this fragment passes success as true, with a message from string
         * resources.
         */
        void showResult(boolean success, String message);

        void onBackRequested();
    }
}
