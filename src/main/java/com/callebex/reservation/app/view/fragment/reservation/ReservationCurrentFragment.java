/*
 * Shows the user's current reservation in one of three layouts (none, recoverable but not started,
 * started) and runs the vehicle actions for it. A VehiclePresenter built in initPresenter calls
 * back through the ReservationEditView methods. Those callbacks switch the visible layout, store
 * the reservation, toggle buttons, update the notification and geofence tracking, and pass lock
 * and unlock progress to an optional dialog. Button clicks go either to the presenter or to the
 * host through ReservationCurrentFragmentCallback. Most callbacks check isAdded before touching
 * views, because presenter results can arrive while the fragment is detached.
 */
package com.callebex.reservation.app.view.fragment.reservation;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatButton;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.util.ButtonStyler;
import com.callebex.reservation.app.notification.AppPreferences;
import com.callebex.reservation.app.notification.LocationTracker;
import com.callebex.reservation.app.notification.NotificationHelper;
import com.callebex.reservation.app.presenter.VehiclePresenter;
import com.callebex.reservation.app.view.ReservationEditView;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.app.view.fragment.BaseFragment;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.connection.ConnectionState;
import com.callebex.sdk.service.model.VehicleData;
import com.callebex.sdk.service.model.VehicleStatus;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;

public class ReservationCurrentFragment extends BaseFragment<VehiclePresenter> implements DialogInterface.OnDismissListener, ReservationEditView {
    /**
     * The host context must implement this interface; onAttach casts to it unconditionally, so any
     * other host throws ClassCastException.
     */
    public interface ReservationCurrentFragmentCallback {
        void onReservationSelected(KiwyReservation reservation);

        void onEndReservationRequested(KiwyReservation reservation);

        void onLogcatRequested();

        void onNewDamageRequested(KiwyReservation reservation);
    }

    /**
     * Filled by the generated ViewBinder; these fields are null before binding and after
     * unbinding.
     */
    @BindView(R.id.layout_reservation_empty)
    LinearLayout noReservationLayout;

    @BindView(R.id.layout_reservation_recoverable)
    LinearLayout recoverableReservationLayout;

    @BindView(R.id.layout_reservation_started)
    LinearLayout startedReservationLayout;

    @BindView(R.id.tv_endTimeRecoverable)
    TextView tvEndTimeRecoverable;

    @BindView(R.id.tv_startTimeRecoverable)
    TextView tvStartedTimeRecoverable;

    @BindView(R.id.iv_vehicleMakerRecoverable)
    ImageView ivVehicleMakerRecoverable;

    @BindView(R.id.tv_vehicleModelRecoverable)
    TextView tvVehicleModelRecoverable;

    @BindView(R.id.iv_vehicleMakerStarted)
    ImageView ivVehicleMakerStarted;

    @BindView(R.id.tv_vehiclePlateStarted)
    TextView tvVehiclePlateStarted;

    @BindView(R.id.tv_endTimeStarted)
    TextView tvEndTimeStarted;

    @BindView(R.id.tv_vehicleModelStarted)
    TextView tvVehicleModelStarted;

    @BindView(R.id.bt_localizeVehicle)
    Button localizeVehicle;

    @BindView(R.id.bt_connectToVehicle)
    AppCompatButton connectToVehicleButton;

    @BindView(R.id.bt_lockDoors)
    AppCompatButton lockDoorsButton;

    @BindView(R.id.bt_unlockDoors)
    AppCompatButton unlockDoorsButton;

    @BindView(R.id.ll_vehicleActions)
    LinearLayout vehicleActionLayout;

    @BindView(R.id.bt_getKey)
    AppCompatButton getKeyButton;

    @BindView(R.id.bt_editReservation)
    AppCompatButton editKeyButton;

    @BindView(R.id.bt_endReservation)
    AppCompatButton endReservationButton;

    /**
     * Set only in onCreateOptionsMenu and null before that, which is why both loading handlers
     * check it.
     */
    private MenuItem refreshMenuItem;

    private ReservationCurrentFragmentCallback callback;
    /**
     * Optional; set only when the host also implements RefreshListener, and used only by
     * onUnknownError.
     */
    private ReservationTabFragment.RefreshListener tabCallback;

    /**
     * Non-null only while a vehicle-action dialog is open; onDismiss resets it, and most result
     * callbacks do nothing or show a Toast when it is null.
     */
    private DialogWrapper messageDialog;
    /**
     * The reservation last shown; null before the first load and after refreshView. Click handlers
     * pass it on unchecked.
     */
    private KiwyReservation reservation;

    public static ReservationCurrentFragment newInstance(){
        return new ReservationCurrentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run, and that method is also where presenter.onStart
        // is triggered.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reservation_current;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.callback = (ReservationCurrentFragmentCallback) context;
        if(context instanceof ReservationTabFragment.RefreshListener)
            this.tabCallback = (ReservationTabFragment.RefreshListener) context;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void applyArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void initPresenter() {
        // The presenter gets the application object and this fragment as its view, so every
        // ReservationEditView callback below comes from it.
        presenter = new VehiclePresenter(getReservationApp());
        presenter.attachView(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The refresh item is stored for the loading spinner, and presenter.onStart is started
        // only once the menu exists and the fragment is added.
        refreshMenuItem = menu.findItem(R.id.action_refresh);
        if(isAdded())
            presenter.onStart();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_refresh:
                // A manual refresh reloads reservations and also requests the vehicle status, so
                // both the layout and the connection state update.
                presenter.loadReservations();
                presenter.requestStatus();
                return true;
            case R.id.action_logcat:
                callback.onLogcatRequested();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onLoadingShown() {
        if(refreshMenuItem != null) {
            // Swaps in a custom action view whose icon is rotated while loading; onLoadingHidden
            // sets the action view back to null, which restores the plain item.
            refreshMenuItem.setActionView(R.layout.menuitem_refresh);
            Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotation);

            View v = refreshMenuItem.getActionView();
            ImageView iv = (ImageView) v.findViewById(R.id.iv_refresh);
            iv.startAnimation(rotation);
        }
    }

    @Override
    protected void onLoadingHidden() {
        if(refreshMenuItem != null)
            refreshMenuItem.setActionView(null);
    }

    @Override
    protected void onError(String message) {
        // Unlock the button for the user
        getKeyButton.setEnabled(true);
        // Re-enables the two buttons that onUserClickGetKey disabled, so a failed activation can
        // be retried.
        editKeyButton.setEnabled(true);
        DialogWrapper.createInfo(getActivity(), message);
    }

    @Override
    protected void onNoNetwork() {
        getKeyButton.setEnabled(true);
        editKeyButton.setEnabled(true);
        Toast.makeText(getContext(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onUnknownError() {
        // Unknown errors trigger the tab's refresh when the host provides one; otherwise nothing
        // happens.
        if(this.tabCallback != null)
            this.tabCallback.onRefresh();
    }

    @Override
    public void refreshView() {
        // Resets to the empty layout, cancels the ongoing notification and stops tracking, so no
        // notification or geofence outlives the reservation.
        if(isAdded()) {
            // Clearing the reservation makes updateTracking use a null plate.
            this.reservation = null;
            startedReservationLayout.setVisibility(View.GONE);
            recoverableReservationLayout.setVisibility(View.GONE);
            noReservationLayout.setVisibility(View.VISIBLE);

            getReservationApp().getNotificationHelper().cancelNotification();
            updateTracking(false, null);
        }
    }

    @Override
    public void showDatePicker() {

    }

    @Override
    public void showTimePicker() {

    }

    @Override
    public void showPriceFor(KiwyReservation reservation) {
        // The price view belongs to the host, so the reservation is just handed to it.
        callback.onReservationSelected(reservation);
    }

    @Override
    public void showReservationOption(KiwyReservation reservation, ConnectionState state) {
        if(isAdded()) {

            // Unlock button
            getKeyButton.setEnabled(true);
            editKeyButton.setEnabled(true);

            // Stored before updateTracking runs, because updateTracking and its background
            // listener read the license plate from this field.
            this.reservation = reservation;
            recoverableReservationLayout.setVisibility(View.GONE);
            noReservationLayout.setVisibility(View.GONE);
            startedReservationLayout.setVisibility(View.VISIBLE);


            // Sets the connect button and the action row for the current connection state before
            // the vehicle details are filled in.
            showOption(state);

            // Pickup end is shown as day-month-year with 24-hour time.
            tvEndTimeStarted.setText(reservation.getPickup().getEnd().toString("dd-MM-yyyy HH:mm"));
            // The vehicle's name value is passed to Picasso as the image to load into the maker
            // icon.
            Picasso.with(getContext()).load(reservation.getVehicle().getName()).into(ivVehicleMakerStarted);
            tvVehicleModelStarted.setText(reservation.getVehicle().getModel());
            tvVehiclePlateStarted.setText(reservation.getVehicle().getLicensePlate());

            // Chooses the notification: connected wins; otherwise, with geofencing on, Bluetooth
            // off shows the Bluetooth-off notice and Bluetooth on shows tracking. With geofencing
            // off and no connection, the notification is left unchanged.
            if(state == ConnectionState.CONNECTED) {
                // Start Notification
                getReservationApp().getNotificationHelper().setContent(MessageFormat.format(getString(R.string.notification_title), reservation.getVehicle().getLicensePlate()), getString(R.string.notification_service_running), NotificationHelper.NotificationType.CONNECTED, reservation.getVehicle().getName());
            } else if(!BluetoothAdapter.getDefaultAdapter().isEnabled() && AppPreferences.getInstance().isGeofencingEnabled(getContext())){
                getReservationApp().getNotificationHelper().setContent(getString(R.string.notification_tracking_title), getString(R.string.notification_bluetooth_off), NotificationHelper.NotificationType.BLUETOOTH_OFF, reservation.getVehicle().getName());
            } else if(AppPreferences.getInstance().isGeofencingEnabled(getContext())){
                getReservationApp().getNotificationHelper().setContent(getString(R.string.notification_tracking_title), getString(R.string.notification_vehicle_tracking), AppPreferences.getInstance().isGeofencingEnabled(getContext()) ? NotificationHelper.NotificationType.TRACKING_ON : NotificationHelper.NotificationType.TRACKING_OFF, reservation.getVehicle().getName());
            }

            // Start tracking
            updateTracking(true, null);

            // Update Button colors
            updateButtonColors(reservation);

        }
    }

    @Override
    public void showReservation(KiwyReservation reservation) {
        if(isAdded()) {

            // Unlock button
            getKeyButton.setEnabled(true);
            editKeyButton.setEnabled(true);

            this.reservation = reservation;
            startedReservationLayout.setVisibility(View.GONE);
            noReservationLayout.setVisibility(View.GONE);
            recoverableReservationLayout.setVisibility(View.VISIBLE);

            // The recoverable layout shows both start and end of the pickup window, while the
            // started layout shows only the end.
            tvEndTimeRecoverable.setText(reservation.getPickup().getEnd().toString("dd-MM-yyyy HH:mm"));
            tvStartedTimeRecoverable.setText(reservation.getPickup().getStart().toString("dd-MM-yyyy HH:mm"));
            Picasso.with(getContext()).load(reservation.getVehicle().getName()).into(ivVehicleMakerRecoverable);
            tvVehicleModelRecoverable.setText(String.format("%s %s", reservation.getVehicle().getModel(), reservation.getVehicle().getLicensePlate()));

            // A reservation that has not started has no notification or tracking, so both are
            // stopped here.
            getReservationApp().getNotificationHelper().cancelNotification();
            updateTracking(false, null);

            // Styles are set here because this layout's buttons are not covered by
            // updateButtonColors.
            ButtonStyler.applyStyle(getKeyButton, R.drawable.button_brand_color_state, R.drawable.button_text_state);
            ButtonStyler.applyStyle(editKeyButton, R.drawable.button_brand_dark_color_state, R.drawable.button_text_state);
        }
    }

    @Override
    public void showOption(ConnectionState state) {
        if(isAdded()) {
            // DISCONNECTED leaves the connect button clickable; SCANNING, CONNECTING and
            // DISCONNECTING show it disabled with a status text; CONNECTED hides it and shows the
            // lock and unlock row.
            switch (state) {
                case DISCONNECTED:
                    connectToVehicleButton.setEnabled(true);
                    connectToVehicleButton.setText(R.string.connect_to_vehicle);
                    vehicleActionLayout.setVisibility(View.GONE);
                    connectToVehicleButton.setVisibility(View.VISIBLE);
                    break;
                case SCANNING:
                    connectToVehicleButton.setEnabled(false);
                    connectToVehicleButton.setText(R.string.searching_for_vehicle);
                    vehicleActionLayout.setVisibility(View.GONE);
                    connectToVehicleButton.setVisibility(View.VISIBLE);
                    break;
                case CONNECTING:
                    connectToVehicleButton.setEnabled(false);
                    connectToVehicleButton.setText(R.string.connection_to_vehicle);
                    vehicleActionLayout.setVisibility(View.GONE);
                    connectToVehicleButton.setVisibility(View.VISIBLE);
                    break;
                case DISCONNECTING:
                    connectToVehicleButton.setEnabled(false);
                    connectToVehicleButton.setText(R.string.disconnecting_from_vehicle);
                    vehicleActionLayout.setVisibility(View.GONE);
                    connectToVehicleButton.setVisibility(View.VISIBLE);
                    break;
                case CONNECTED:
                    connectToVehicleButton.setEnabled(false);
                    vehicleActionLayout.setVisibility(View.VISIBLE);
                    connectToVehicleButton.setVisibility(View.GONE);
                    break;
                // Any other state leaves the views as they were.
                default:
                    break;
            }
        }
    }

    @Override
    public void hideProgress() {
        if(isAdded()) {
            // Shows the connect button as disabled with the connecting text.
            connectToVehicleButton.setEnabled(false);
            connectToVehicleButton.setText(R.string.connection_to_vehicle);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if(isAdded()) {
            // Vibration lengths are in milliseconds: 750 for errors, 500 for warnings and 250 for
            // lock or unlock results.
            playFeedback(R.raw.sd_error, 750);
            setDoorButtonsEnabled(true);

            // The error goes into the open dialog when there is one, otherwise into a long Toast.
            if (messageDialog != null)
                messageDialog.showProgressMessage(message, false);
            else
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void setEditEnabled(boolean b) {
        if(isAdded()) {
            // A dialog is created only if none is open and the popup preference is on; door
            // buttons are then disabled until showErrorMessage, setCancelEnabled or
            // setRefundVisible re-enables them.
            if (messageDialog == null && AppPreferences.getInstance().isPopupEnabled(getContext()) )
                messageDialog = DialogWrapper.createVehicleAction(getActivity(), this, b);

            setDoorButtonsEnabled(false);
        }
    }

    @Override
    public void setCancelEnabled(boolean b) {
        if(isAdded()) {
            // Reports the lock result: true shows the locked message and false the not-locked
            // error; sound and re-enabling happen either way.
            if (messageDialog != null)
                messageDialog.showProgressMessage(b ? getString(R.string.message_doors_locked)
                        : getString(R.string.error_doors_not_locked), b);

            playFeedback(R.raw.sd_lock, 250);
            setDoorButtonsEnabled(true);
        }
    }

    @Override
    public void disableSubmit() {
        if(isAdded()) {
            // Shows the unlock grace message and plays the warning sound even when no dialog is
            // open.
            if (messageDialog != null)
                messageDialog.showMessage(getString(R.string.message_grace_unlock));

            playFeedback(R.raw.sd_warning, 500);
        }
    }

    @Override
    public void enableSubmit() {
        if(isAdded() && messageDialog != null)
            messageDialog.showMessage(getString(R.string.message_unlocking_doors));
    }

    @Override
    public void setRefundVisible(boolean visible) {
        if(isAdded()) {
            // Reports the unlock result the same way setCancelEnabled reports locking.
            if (messageDialog != null)
                messageDialog.showProgressMessage(visible ? getString(R.string.message_doors_unlocked)
                        : getString(R.string.error_doors_not_unlocked), visible);

            playFeedback(R.raw.sd_unlock, 250);
            setDoorButtonsEnabled(true);
        }
    }

    @Override
    public void showStationInfo(VehicleData data) {
        if(isAdded()) {
            // Fresh vehicle data restarts tracking through the data branch of updateTracking,
            // which needs a last service date to use it.
            updateTracking(true, data);
            if (messageDialog != null)
                messageDialog.showVehicleData(data);
        }
    }

    @Override
    public void closeScreen() {
        // Shows the locking-in-progress message, only when a dialog is open.
        if(isAdded() && messageDialog != null)
            messageDialog.showMessage(getString(R.string.message_locking_doors));
    }

    @Override
    public void showProgress() {
        if(isAdded()) {
            if (messageDialog != null)
                messageDialog.showMessage(getString(R.string.message_grace_lock));

            playFeedback(R.raw.sd_warning, 500);
        }
    }

    @Override
    public void showEmptyView() {
        // Falls back to the disconnected button state.
        if(isAdded())
            showOption(ConnectionState.DISCONNECTED);
    }

    @Override
    public void showConfirmDialog() {

    }

    @Override
    public void showCancelDialog() {

    }

    @Override
    public void hideEmptyView() {
        // Asks the system to turn on Bluetooth when it is off, using request code 1.
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the field lets the next setEditEnabled open a new dialog.
        messageDialog = null;
    }

    @OnClick(R.id.bt_connectToVehicle)
    public void onUserClickConnectToVehicle(){
        presenter.connectBluetooth();
    }

    /**
     * Both buttons stay disabled until a presenter callback re-enables them. That happens in
     * onError, onNoNetwork, showReservationOption or showReservation.
     */
    @OnClick(R.id.bt_getKey)
    public void onUserClickGetKey(){
        // Lock the button for the user
        getKeyButton.setEnabled(false);
        editKeyButton.setEnabled(false);
        presenter.activateReservation(reservation);
    }

    @OnClick(R.id.bt_editReservation)
    public void onUserClickCancelReservation(){
        // Both the edit button and the end button send the same end request to the host.
        callback.onEndReservationRequested(reservation);
    }

    @OnClick(R.id.bt_endReservation)
    public void onUserClickEndReservation(){
        callback.onEndReservationRequested(reservation);
    }

    @OnClick(R.id.bt_lockDoors)
    public void onUserClickLockDoors(){
        presenter.lockDoors();
    }

    @OnClick(R.id.bt_unlockDoors)
    public void onUserClickUnlockDoors(){
        presenter.unlockDoors();
    }

    @OnClick(R.id.bt_localizeVehicle)
    public void onUserClickLocalizeVehicle(){
        // The presenter receives the current reservation, which is null if none is shown.
        presenter.showReservationDetails(reservation);
    }

    @OnClick(R.id.bt_newDamage)
    public void onUserClickNewDamage() {
        callback.onNewDamageRequested(reservation);
    }

    private void playFeedback(int resId, long duration) {
        // Sound and vibration are gated by separate preferences, so either, both or neither may
        // run.
        if (AppPreferences.getInstance().isSoundEnabled(getContext())) {
            MediaPlayer mp = MediaPlayer.create(getContext(), resId);
            mp.start();
        }
        if (AppPreferences.getInstance().isVibrationEnabled(getContext())) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(duration);
        }
    }

    private void updateButtonColors(KiwyReservation reservation){
        ButtonStyler.applyStyle(endReservationButton, R.drawable.button_brand_dark_color_state, R.drawable.button_text_state);

        // Example: pickup ends at 10:00, reservation ends at 12:00, now is 11:00, so the buttons
        // turn orange; after 12:00 they turn red; before 10:00 they use the brand color.
        if(reservation.getPickup().getEnd().isBeforeNow() && reservation.getEnd().isAfterNow()) {
            ButtonStyler.applyStyle(connectToVehicleButton, R.drawable.button_orange_color_state, R.drawable.button_text_state);
            ButtonStyler.applyStyle(lockDoorsButton, R.drawable.button_orange_color_state, R.drawable.button_text_state);
            ButtonStyler.applyStyle(unlockDoorsButton, R.drawable.button_orange_color_state, R.drawable.button_text_state);
        } else if(reservation.getEnd().isBeforeNow()) {
            ButtonStyler.applyStyle(connectToVehicleButton, R.drawable.button_red_color_state, R.drawable.button_text_state);
            ButtonStyler.applyStyle(lockDoorsButton, R.drawable.button_red_color_state, R.drawable.button_text_state);
            ButtonStyler.applyStyle(unlockDoorsButton, R.drawable.button_red_color_state, R.drawable.button_text_state);
        } else {
            ButtonStyler.applyStyle(connectToVehicleButton, R.drawable.button_brand_color_state, R.drawable.button_text_state);
            ButtonStyler.applyStyle(lockDoorsButton, R.drawable.button_brand_color_state, R.drawable.button_text_state);
            ButtonStyler.applyStyle(unlockDoorsButton, R.drawable.button_brand_color_state, R.drawable.button_text_state);
        }
    }

    private void updateTracking(boolean start, final VehicleData data){
        // With geofencing off, this method does nothing, both when starting and when stopping.
        if (AppPreferences.getInstance().isGeofencingEnabled(getContext())) {
            // The plate is captured now; it is null when no reservation is held.
            final String plate = reservation == null ? null : reservation.getVehicle().getLicensePlate();

            if(start) {
                // With service data, the geofence is built from tire pressure, coolant temperature
                // and the service date in epoch milliseconds as a string, then sent as action 1.
                if(data != null && data.getLastServiceDate() != null) {
                    LocationTracker.Geofence geofence = new LocationTracker.Geofence(
                            data.getTirePressure(),
                            data.getCoolantTemperature(),
                            Long.toString(data.getLastServiceDate().getMillis()));
                    getReservationApp().sendVehicleAction(1, geofence, plate);
                } else {
                    // Fetch the vehicle status off the main thread
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getReservationApp().addListener(new ServiceListener() {
                                @Override
                                public void onService(KiwyService service) {
                                    KiwyReservation reser = reservation;
                                    VehicleStatus status = service.convertReservation(reser);
                                    if (status != null && status.getUnlockedAt() != null) {
                                        LocationTracker.Geofence geofence = new LocationTracker.Geofence(
                                                status.getBatteryVoltage(),
                                                status.getFuelLevel(),
                                                Long.toString(status.getUnlockedAt().getTime()));
                                        getReservationApp().sendVehicleAction(1, geofence, plate);
                                    }
                                }
                            });
                        }
                    })).start();

                    // Action 2 is sent only in this no-data branch and only when the shaker
                    // preference is on.
                    if (AppPreferences.getInstance().isShakerEnabled(getContext()))
                        getReservationApp().sendVehicleAction(2);
                }
            } else {
                // Stop Tracking
                getReservationApp().sendVehicleAction(0, null, null);
                if(AppPreferences.getInstance().isShakerEnabled(getContext()))
                    getReservationApp().sendVehicleAction(3);
            }
        }
    }

    /**
     * Lock and unlock are always toggled together, so one door action cannot start while another
     * is in progress.
     */
    private void setDoorButtonsEnabled(boolean value) {
        unlockDoorsButton.setEnabled(value);
        lockDoorsButton.setEnabled(value);
    }
}
