/*
 * Shows an assignment for the user to confirm, with its vehicle, pickup and return dates, and
 * station on a map, and sends it to a presenter when the user taps validate. newInstance stores
 * the reservation's values in the arguments bundle, and applyArguments reads them back into
 * fields. setupViews uses those fields to fill the views bound in onCreateView, and
 * onClickValidate hands them to the presenter. The outcome comes back through showReservation or
 * onError, and both forward a message to the hosting context, which must implement ResultListener.
 * The station view's embedded map receives the fragment's create, resume, pause and destroy calls.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.transition.AutoTransition;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.callebex.reservation.app.model.Reservation;
import com.callebex.reservation.app.presenter.AssignationValidatePresenter;
import com.callebex.reservation.app.util.ButtonStyler;
import com.callebex.reservation.app.util.ReservationFormatter;
import com.callebex.reservation.app.view.ReservationDetailView;
import com.callebex.reservation.app.view.fragment.BaseFragment;
import com.callebex.reservation.app.view.layout.ReservationDetailsView;
import com.callebex.reservation.app.view.layout.StationDetailsView;
import com.callebex.reservation.app.view.layout.VehicleDetailsView;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.reservation.sdk.service.pojo.types.FuelType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.joda.time.DateTime;

public class AssignationValidateFragment extends BaseFragment<AssignationValidatePresenter>
        implements ReservationDetailView {

    /**
     * Joda pattern with an embedded line break: day number and full month name on one line, then
     * the 24-hour time on the next, such as "5 March" over "14:30" in an English locale.
     */
    private static final String DATE_FORMAT = "d MMMM\nHH:mm";

    /**
     * Implemented by the hosting activity. The first argument is true for a saved reservation and
     * false for a failure, and the message is already formatted for display.
     */
    public interface ResultListener {

        void showResult(boolean success, String message);
    }

    /**
     * The fields below are filled only by applyArguments; a key absent from the bundle leaves its
     * field at null, false or 0.
     */
    private KiwyAssignation assignation;

    private DateTime startDate;
    private DateTime endDate;
    private boolean privateUsage;
    private String extReference;
    /**
     * Zero selects the "created" success and failure texts; any other value selects the "updated"
     * texts.
     */
    private long reservationId;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ctl_header)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.abl_header)
    AppBarLayout appBarLayout;

    @BindView(R.id.scroll)
    NestedScrollView scrollView;

    @BindView(R.id.ll_buttons)
    View buttons;

    @BindView(R.id.iv_vehiclePicture)
    ImageView vehiclePictureIv;

    @BindView(R.id.rdv_reservationDetails)
    ReservationDetailsView reservationDetailsView;

    @BindView(R.id.vdv_vehicleDetails)
    VehicleDetailsView vehicleDetailsView;

    @BindView(R.id.sdv_stationDetails)
    StationDetailsView stationDetailsView;

    @BindView(R.id.tv_putbackDate)
    TextView putbackDateTv;

    @BindView(R.id.tv_pickupDate)
    TextView pickupDateTv;

    @BindView(R.id.rl_loadingView)
    View loadingView;

    /**
     * Set in onAttach from the host context and used to report both success and failure.
     */
    private ResultListener listener;

    /**
     * Argument keys written here must match those read back in applyArguments.
     */
    public static AssignationValidateFragment newInstance(Reservation reservation) {

        final AssignationValidateFragment fragment = new AssignationValidateFragment();
        final Bundle bundle = new Bundle();

        bundle.putParcelable("com.callebex.ARGUMENT_ASSIGNATION", reservation.getAssignment());
        bundle.putSerializable("com.callebex.ARGUMENT_START_DATE", reservation.getStartDate());
        bundle.putSerializable("com.callebex.ARGUMENT_END_DATE", reservation.getEndDate());
        bundle.putSerializable("com.callebex.ARGUMENT_PRIVATE_USAGE", reservation.isActive());
        bundle.putSerializable("com.callebex.ARGUMENT_EXT_REFERENCE", reservation.getNote());
        bundle.putSerializable("com.callebex.ARGUMENT_RESERVATION_ID", reservation.getReservationId());

        fragment.setArguments(bundle);

        // The fade and shared-element transitions are attached only from Lollipop onward; on older
        // versions the fragment appears without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.setSharedElementEnterTransition(new AutoTransition());
            fragment.setEnterTransition(new Fade());
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        final View view = inflater.inflate(getLayoutResource(), container, false);
        // Fills every @BindView field; the returned unbinder goes into the inherited field so the
        // bindings can be cleared later.
        unbinder = ButterKnife.bind(this, view);
        // Must follow bind, because stationDetailsView is null until then; the saved state is
        // passed on to the station view.
        stationDetailsView.onCreate(savedInstanceState);

        return view;
    }

    @Override
    public void onResume() {
        // The station view is resumed before the base class and paused before it. It is destroyed
        // in onDestroyView because it belongs to the view hierarchy inflated in onCreateView.
        stationDetailsView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        stationDetailsView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        stationDetailsView.onDestroy();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_assignation_validate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement ResultListener, so a
        // wrong host fails at attach time rather than later when a result arrives.
        listener = (ResultListener) context;
    }

    @Override
    protected void setupViews() {

        // Loaded with a callback so the color palette step can run once the image is actually
        // present.
        Picasso.with(getContext()).load(assignation.getVehicle().getColor()).into(vehiclePictureIv, new PictureLoadCallback());

        putbackDateTv.setText(endDate.toString(DATE_FORMAT, Locale.getDefault()));
        pickupDateTv.setText(startDate.toString(DATE_FORMAT, Locale.getDefault()));

        Picasso.with(getContext()).load(assignation.getVehicle().getName()).into(vehicleDetailsView.getBrandImageView());

        vehicleDetailsView.getPlateTextView().setText(assignation.getVehicle().getLicensePlate());
        vehicleDetailsView.getModelTextView().setText(assignation.getVehicle().getModel());
        vehicleDetailsView.getSeatTextView().setText(ReservationFormatter.format(getActivity(), assignation.getVehicle().getSeats()));
        vehicleDetailsView.getEnergyTypeTextView().setText(ReservationFormatter.format(getActivity(), assignation.getVehicle().getFuelType()));

        // Only ELECTRIC gets the electric icon; every other fuel type, null included, falls
        // through to the fuel icon.
        if(assignation.getVehicle().getFuelType() == FuelType.ELECTRIC){
            vehicleDetailsView.getEnergyTypeTextView().setDrawables(null, getResources().getDrawable(R.drawable.ic_energy_electric), null, null);
        } else {
            vehicleDetailsView.getEnergyTypeTextView().setDrawables(null, getResources().getDrawable(R.drawable.ic_energy_fuel), null, null);
        }

        // The details section uses a longer pattern than the header: abbreviated weekday, day,
        // month name, year and time on one line.
        reservationDetailsView.getPickupDateTextView().setText(startDate.toString("E d MMMM, yyyy HH:mm", Locale.getDefault()));
        // Pickup and return both show the assignment's single station, so the two texts are always
        // identical.
        reservationDetailsView.getPickupStationTextView().setText(String.format("%s, %s", assignation.getStation().getName(), assignation.getStation().getAddress()));

        reservationDetailsView.getPutbackDateTextView().setText(endDate.toString("E d MMMM, yyyy HH:mm", Locale.getDefault()));
        reservationDetailsView.getPutbackStationTextView().setText(String.format("%s, %s", assignation.getStation().getName(), assignation.getStation().getAddress()));

        // Hidden because the date texts above already contain the time.
        reservationDetailsView.getPickupTimeTextView().setVisibility(View.GONE);
        reservationDetailsView.getPutbackTimeTextView().setVisibility(View.GONE);

        setupToolbar();

        // The map is configured later in MapReadyCallback; disabling clicks keeps the small map
        // display-only.
        stationDetailsView.getMapView().getMapAsync(new MapReadyCallback());
        stationDetailsView.getMapView().setClickable(false);
    }

    private void setupToolbar() {
        getBaseActivity().setSupportActionBar(toolbar);

        // getSupportActionBar is checked for null before the up and home flags are set on it.
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getBaseActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // A transparent expanded title means the title is visible only once the header has
        // collapsed.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        collapsingToolbarLayout.setTitle(getString(R.string.reservation_validation_screen));

        getStatusBarController().setToolbarVisible(false);
    }

    private class PictureLoadCallback implements Callback {

        @Override
        public void onSuccess() {
            // The image load can finish after the fragment has left its activity; without this
            // check, the resources and views used in applyPalette may no longer be usable.
            if (isAdded()) {
                Palette.from(((BitmapDrawable) vehiclePictureIv.getDrawable()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        applyPalette(palette);
                    }
                });
            }
        }

        @Override
        public void onError() {

        }
    }

    // The generated palette is not used; the scrims take the theme colors.
    @SuppressWarnings("deprecation")
    private void applyPalette(Palette palette) {

        final int primaryDark = getResources().getColor(R.color.ColorPrimaryDark);
        final int primary = getResources().getColor(R.color.ColorPrimary);
        collapsingToolbarLayout.setContentScrimColor(primary);
        collapsingToolbarLayout.setStatusBarScrimColor(primaryDark);
    }

    @Override
    protected void applyArguments(Bundle bundle) {
        // Each key is checked on its own, so a bundle missing one value still applies the others.
        if (bundle != null) {
            if (bundle.containsKey("com.callebex.ARGUMENT_START_DATE")) {
                this.startDate = (DateTime) bundle.getSerializable("com.callebex.ARGUMENT_START_DATE");
            }

            if (bundle.containsKey("com.callebex.ARGUMENT_END_DATE")) {
                this.endDate = (DateTime) bundle.getSerializable("com.callebex.ARGUMENT_END_DATE");
            }

            if (bundle.containsKey("com.callebex.ARGUMENT_ASSIGNATION")) {
                this.assignation = bundle.getParcelable("com.callebex.ARGUMENT_ASSIGNATION");
            }

            if (bundle.containsKey("com.callebex.ARGUMENT_PRIVATE_USAGE")) {
                this.privateUsage = bundle.getBoolean("com.callebex.ARGUMENT_PRIVATE_USAGE", false);
            }

            if (bundle.containsKey("com.callebex.ARGUMENT_RESERVATION_ID")) {
                this.reservationId = bundle.getLong("com.callebex.ARGUMENT_RESERVATION_ID");
            }

            if (bundle.containsKey("com.callebex.ARGUMENT_EXT_REFERENCE")) {
                this.extReference = bundle.getString("com.callebex.ARGUMENT_EXT_REFERENCE");
            }
        }
    }

    @Override
    protected void initPresenter() {

        // The view is attached before initialize, so any callbacks made during initialization
        // reach this fragment.
        presenter = new AssignationValidatePresenter(getReservationApp());
        presenter.attachView(this);
        presenter.initialize();
    }

    @Override
    protected void onLoadingShown() {
        // The view is made visible before the alpha animation starts, otherwise the fade would run
        // on a hidden view.
        loadingView.setVisibility(View.VISIBLE);
        // Fades to half opacity over 1000 ms, starting from the alpha that onLoadingHidden resets
        // to 0.
        loadingView.animate().alpha(0.5f).setDuration(1000).start();
    }

    @Override
    protected void onLoadingHidden() {
        loadingView.setVisibility(View.GONE);
        // Resetting alpha makes the next onLoadingShown fade in from fully transparent again.
        loadingView.setAlpha(0f);
    }

    @Override
    protected void onError(String message) {
        // With reservationId 0 the "created failed" text is used, otherwise the "updated failed"
        // text; the error message is inserted into it through String.format.
        listener.showResult(false, String.format(reservationId == 0L ? getString(R.string.reservation_created_failed) : getString(R.string.reservation_updated_failed), message));
    }

    @Override
    protected void onNoNetwork() {
        // Only a toast is shown here: the listener is not called and the user stays on this screen
        // and can validate again.
        Toast.makeText(getContext(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onUnknownError() {

    }

    @OnClick(R.id.bt_back)
    void onClickBack() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.bt_validate)
    void onClickValidate() {
        // Passes every value read from the arguments; the result comes back through
        // showReservation on success or onError on failure.
        presenter.validate(startDate, endDate, assignation, privateUsage, extReference, reservationId);
    }

    @Override
    public void showReservation(KiwyReservation reservation) {

        if(isAdded()){
            // The fragment may be detached by the time the result arrives, so the listener is
            // notified only while it is added; the saved reservation's id is formatted into the
            // success text.
            listener.showResult(true, String.format(reservationId == 0 ? getString(R.string.reservation_created_success) : getString(R.string.reservation_updated_success), reservation.getId()));
        }
    }

    private class MapReadyCallback implements OnMapReadyCallback {

        @Override
        public void onMapReady(GoogleMap googleMap) {

            // Puts a marker on the station with its info window open, centers the camera there at
            // zoom 15, and disables gestures and the map toolbar, so the map serves only as a
            // static preview.
            final LatLng pickupLatLng = new LatLng(assignation.getStation().getLatitude(), assignation.getStation().getLongitude());
            googleMap.addMarker(new MarkerOptions().position(pickupLatLng).icon(ButtonStyler.createMarkerIcon(getContext(), R.drawable.circle_position)).title(String.format("%s, %s", assignation.getStation().getName(), assignation.getStation().getAddress()))).showInfoWindow();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickupLatLng, 15));
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            stationDetailsView.getMapView().requestLayout();
        }
    }

}
