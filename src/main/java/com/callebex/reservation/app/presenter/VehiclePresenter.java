/*
 * Controls the vehicle screen for the current reservation. start resets the selection, fetches
 * reservations and registers BLE and NFC listeners under id 1, and pause unregisters them.
 * Reservation results from getReservations, getReservationList and a filtered getReservation all
 * go through handleReservations. It picks one active reservation and redraws only when that
 * reservation differs from selectedReservation. Door and engine commands go out through service
 * calls. Their callbacks and the BLE state listener update the view, and BLE command results are
 * mapped in handleVehicleEvent after a 700 ms delay on the main-thread handler.
 */
package com.callebex.reservation.app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.util.ErrorMessages;
import com.callebex.reservation.app.view.ReservationEditView;
import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.callbacks.ReservationListCallback;
import com.callebex.reservation.sdk.service.callbacks.ReservationOkCallback;
import com.callebex.reservation.sdk.service.callback.ReservationsListener;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.model.ReservationFilter;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.sdk.service.callback.DoneCallback;
import com.callebex.sdk.service.connection.ConnectionState;
import com.callebex.sdk.service.connection.ErrorCode;
import com.callebex.sdk.service.listeners.AbstractErrorListener;
import com.callebex.sdk.service.listeners.DefaultVehicleDataListener;
import com.callebex.sdk.service.listeners.StateListener;
import com.callebex.sdk.service.listeners.VehicleDataAdapter;
import com.callebex.sdk.service.commandcallbacks.CommandCallback;
import com.callebex.sdk.service.exceptions.ServiceException;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.CommandResult;
import com.callebex.sdk.service.model.ResultCode;
import com.callebex.sdk.service.model.VehicleData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class VehiclePresenter extends BasePresenter<ReservationEditView> {

    /**
     * The constructor sets this to true. initialize then skips loadReservations on the first start
     * and clears the flag.
     */
    private boolean initialLoad = false;
    /**
     * The last reservation drawn, compared with equals in handleReservations. resetSession clears
     * it so that the next result is drawn again even if it is unchanged.
     */
    private KiwyReservation selectedReservation;
    /**
     * Bound to the main Looper, so the delayed runnables below touch the view on the main thread
     * whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public VehiclePresenter(ReservationApplication kiwyApplication) {
        super(kiwyApplication);
        this.initialLoad = true;
    }

    /**
     * Separate from the start lifecycle hook; it only triggers requestStatus.
     */
    public void onStart() {
        requestStatus();
    }

    @Override
    public void start() {
        // Reservations are requested before the vehicle listeners are registered.
        initialize();
        registerListeners();
    }

    public void registerListeners() {
        getKiwyApplication().addServiceListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                // The id 1 given here must match the one unregisterListeners removes.
                service.registerBleListener(1, new VehicleEventListener());
            }
        });
        getKiwyApplication().addSdkListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                // VehicleInfoCallback has an empty body, so results that arrive through this
                // registration change nothing on screen.
                service.registerNfcListener(1, new VehicleInfoCallback());
            }
        });
    }

    public void unregisterListeners() {
        getKiwyApplication().addServiceListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.unregisterBleListener(1);
            }
        });
        getKiwyApplication().addSdkListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.unregisterNfcListener(1);
            }
        });
    }

    @Override
    public void pause() {
        // Undoes registerListeners with the same id, so a later start registers the listeners
        // afresh.
        unregisterListeners();
    }

    @Override
    public void stop() {

    }

    /**
     * Does nothing but show a message while a BLE session is active. Otherwise editing is disabled
     * before onLockChanged(true) is sent, and results arrive through DoorCommandCallback.
     */
    public void lockDoors() {
        getKiwyApplication().addServiceListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                if (service.isBleSessionActive()) {
                    showMessage(getContext().getString(R.string.error_ble_operation_in_progress));
                } else {
                    getView().setEditEnabled(false);
                    service.onLockChanged(true, new DoorCommandCallback());
                }
            }
        });
    }

    /**
     * Also refuses while a BLE session is active. Otherwise editing is enabled and
     * onPowerChanged(true) is sent, with results arriving through EngineCommandCallback.
     */
    public void unlockDoors() {
        getKiwyApplication().addServiceListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                if (service.isBleSessionActive()) {
                    showMessage(getContext().getString(R.string.error_ble_operation_in_progress));
                } else {
                    getView().setEditEnabled(true);
                    service.onPowerChanged(true, new EngineCommandCallback());
                }
            }
        });
    }

    public void connectBluetooth() {
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                try {
                    // This first call only probes the service. An IllegalStateException shows the
                    // not-initialised toast and stops here.
                    service.getCurrentVehicle();
                } catch (IllegalStateException e) {
                    Toast.makeText(getContext(), R.string.error_bluetooth_not_initialized, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!service.isConnectedToVehicle()) {
                    // Only the DISCONNECTED state leads to a connection attempt. When the vehicle
                    // is not connected but in any other state, nothing happens.
                    if (service.getCurrentVehicle() == ConnectionState.DISCONNECTED) {
                        getView().hideProgress();
                        getKiwyApplication().addServiceListener(new ServiceListener() {
                            @Override
                            public void onService(KiwyService service) {
                                // ConnectionCallback reports CONNECTED on success or routes the
                                // error through showConnectionError.
                                service.onErrorCode(new ConnectionCallback());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The filter uses the customer id. The single reservation returned is wrapped as a one-element
     * list for handleReservations.
     */
    public void activateReservation(KiwyReservation reservation){
        ReservationFilter filter = new ReservationFilter.ValueBuilder(reservation.getCustomerId())
                .build();

        getKiwyApplication().addReservationListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.getReservation(filter, new ReservationsCallback());
            }
        });
    }

    private void showProgress() {
        getView().showLoading();
    }

    private void hideAfterDelay(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getView().dismissDialog();
            }
        }, 1000);
    }

    /**
     * BLUETOOTH_OFF hides the empty view instead of showing a message. Every other code is turned
     * into text by ErrorMessages.bleErrorMessage.
     */
    private void showConnectionError(ErrorCode errorCode){
        if(errorCode == ErrorCode.BLUETOOTH_OFF){
            getView().hideEmptyView();
        } else{
            String errorMessage = ErrorMessages.bleErrorMessage(getContext(), errorCode);
            getView().showErrorMessage(errorMessage);
        }
    }

    private void onConnectionState(ConnectionState connectionState){
        getView().showOption(connectionState);
    }

    private void showCommandError(CommandResult commandResult){
        String commandError = ErrorMessages.commandResultMessage(getContext(), commandResult);
        getView().showErrorMessage(commandError);
    }

    private void showVehicleInfo(VehicleData vehicleData){
        getView().showStationInfo(vehicleData);
    }

    private void showEngineState(boolean active){
        getView().setRefundVisible(active);
    }

    private void showDoorState(boolean active){
        getView().setCancelEnabled(active);
    }

    private void showLockSuccess(){
        getView().closeScreen();
    }

    private void showUnlockSuccess(){
        getView().enableSubmit();
    }

    private void showEngineStopped(){
        getView().showConfirmDialog();
    }

    private void showEngineStarted(){
        getView().showCancelDialog();
    }

    private void showEngineDisabled(){
        getView().showTimePicker();
    }

    private void showEngineEnabled(){
        getView().showDatePicker();
    }

    private void showUnlockGrace(){
        getView().disableSubmit();
    }

    private void showLockGrace(){
        getView().showProgress();
    }

    /**
     * Has an empty body, so the callbacks that call it get no effect from it.
     */
    private void clearStatus(){
    }

    public void requestStatus() {
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                try {
                    // The DoneCallback is null, so this presenter gets no completion notice. Only
                    // a ServiceException changes the view, by showing the empty state.
                    service.syncSyntheses((DoneCallback) null);
                } catch (ServiceException e) {
                    getView().showEmptyState();
                }
            }
        });
    }

    /**
     * Example: the first start runs only resetSession. A later start runs resetSession and then
     * loadReservations, so both reservation paths reach handleReservations.
     */
    private void initialize() {
        resetSession();
        if (!initialLoad) {
            loadReservations();
        }
        initialLoad = false;
    }

    /**
     * Clearing selectedReservation before the request forces the result to be drawn even if it
     * equals the earlier one.
     */
    public void resetSession() {
        showProgress();
        selectedReservation = null;
        getKiwyApplication().addAppListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.getReservations(new ReservationUpdateListener());
            }
        });
    }

    public void loadReservations() {
        showProgress();
        getKiwyApplication().addReservationListener(new ServiceListener() {
            @Override
            public void onService(KiwyService service) {
                service.getReservationList(new ReservationListListener());
            }
        });
    }

    /**
     * There are three outcomes: no usable reservation refreshes the view, an unchanged reservation
     * does nothing, and a new one is stored and shown. The view is either the option screen with
     * connection state, when a dropoff exists, or the plain reservation.
     */
    private void handleReservations(List<KiwyReservation> reservations) {
        KiwyReservation reservation = pickActiveReservation(reservations);
        // && binds tighter than ||, so the test reads: null, or closed, or (dropoff set and
        // dropoff end set).
        if (reservation == null || reservation.getClosed()
                || reservation.getDropoff() != null
                && reservation.getDropoff().getEnd() != null) {
            getView().refreshView();
        } else if (selectedReservation == null || !reservation.equals(selectedReservation)) {
            selectedReservation = reservation;
            if (reservation.getDropoff() != null) {
                getKiwyApplication().addServiceListener(new ServiceListener() {
                    @Override
                    public void onService(KiwyService service) {
                        // Defaults to DISCONNECTED, so an IllegalStateException still shows the
                        // option screen after the toast.
                        ConnectionState connectionState = ConnectionState.DISCONNECTED;
                        try {
                            connectionState = service.getCurrentVehicle();
                        } catch (IllegalStateException e) {
                            Toast.makeText(getContext(), R.string.error_bluetooth_not_initialized, Toast.LENGTH_SHORT).show();
                        }
                        getView().showReservationOption(reservation, connectionState);
                    }
                });
            } else {
                getView().showReservation(reservation);
            }
        }
    }

    /**
     * Applies the same removals and pickup-start sort as the list screen but keeps the earliest
     * reservation instead of dropping it. It returns that reservation if it has a dropoff or if
     * getStart() is before now, and null otherwise. Example: the earliest has no dropoff and
     * starts tomorrow, so the result is null and handleReservations refreshes the view.
     */
    private KiwyReservation pickActiveReservation(List<KiwyReservation> reservations) {
        KiwyReservation reservation = null;
        if (reservations != null && reservations.size() != 0 && reservations.get(0) != null) {
            List<KiwyReservation> activeReservations = new ArrayList<>();
            activeReservations.addAll(reservations);
            // Drop closed and already checked-in reservations
            for (KiwyReservation kiwyReservation : reservations) {
                if (kiwyReservation.getClosed()) {
                    activeReservations.remove(kiwyReservation);
                } else if (kiwyReservation.getDropoff() != null && kiwyReservation.getDropoff().getEnd() != null) {
                    activeReservations.remove(kiwyReservation);
                }
            }
            if (activeReservations.isEmpty()) {
                reservation = null;
            } else {
                Collections.sort(activeReservations, new Comparator<KiwyReservation>() {
                    @Override
                    public int compare(KiwyReservation lhs, KiwyReservation rhs) {
                        return lhs.getPickup().getStart().compareTo(rhs.getPickup().getStart());
                    }
                });
                if (activeReservations.get(0).getDropoff() != null) {
                    reservation = activeReservations.get(0);
                } else if (activeReservations.get(0).getStart().isBefore(DateTime.now())) {
                    reservation = activeReservations.get(0);
                }
            }
        }
        return reservation;
    }

    private void handleVehicleEvent(CommandResult commandResult, VehicleData vehicleData) {
        // Any result outside COMPLETED, OK, GRACE_PERIOD and REVOKED becomes an error message
        // before the command is examined.
        if (!Arrays.asList(ResultCode.COMPLETED, ResultCode.OK, ResultCode.GRACE_PERIOD, ResultCode.REVOKED).contains(commandResult.getResult())) {
            showCommandError(commandResult);
        } else {

            switch (commandResult.getCommand()) {
                case GET_VEHICLE_INFORMATION:
                    showVehicleInfo(vehicleData);
                    break;
                // REVOKED passes the first check but falls to default here, so a revoked lock
                // still shows a command error. The UNLOCK_DOORS branch works the same way.
                case LOCK_DOORS:
                    switch (commandResult.getResult()) {
                        case COMPLETED:
                            showDoorState(true);
                            break;
                        case OK:
                            showLockSuccess();
                            break;
                        case GRACE_PERIOD:
                            showLockGrace();
                            break;
                        default:
                            showCommandError(commandResult);
                    }
                    break;
                case UNLOCK_DOORS:
                    switch (commandResult.getResult()) {
                        case OK:
                            showUnlockSuccess();
                            break;
                        case COMPLETED:
                            showEngineState(true);
                            break;
                        case GRACE_PERIOD:
                            showUnlockGrace();
                            break;
                        default:
                            showCommandError(commandResult);
                    }
                    break;
                // Shown for every accepted result, REVOKED included.
                case DISABLE_ENGINE:
                    showEngineDisabled();
                    break;
                case ENABLE_ENGINE:
                    // This switch has no default, so COMPLETED or GRACE_PERIOD for ENABLE_ENGINE
                    // leaves the view unchanged.
                    switch (commandResult.getResult()) {
                        case OK:
                            showEngineEnabled();
                            break;
                        case REVOKED:
                            showEngineDisabled();
                            break;
                    }
                    break;
                case ENGINE_START:
                    showEngineStarted();
                    break;
                case ENGINE_STOP:
                    showEngineStopped();
                    break;
                default:
                    showCommandError(commandResult);
            }
        }
    }

    /**
     * True only for an accepted result on LOCK_DOORS or UNLOCK_DOORS, using the same four codes as
     * handleVehicleEvent.
     */
    private boolean isDoorCommand(CommandResult commandResult) {
        return Arrays.asList(ResultCode.COMPLETED, ResultCode.OK, ResultCode.GRACE_PERIOD, ResultCode.REVOKED).contains(commandResult.getResult()) && (commandResult.getCommand() == Command.LOCK_DOORS || commandResult.getCommand() == Command.UNLOCK_DOORS);
    }

    public void showReservationDetails(KiwyReservation reservation) {
        getView().showPriceFor(reservation);
    }

    private final class VehicleInfoCallback implements CommandCallback {
        @Override
        public void onCommandCompleted(CommandResult commandResult, VehicleData vehicleData) {

        }
    }

    /**
     * BLE listener registered in registerListeners. State changes are shown at once, and command
     * results are handled partly at once and partly after a delay.
     */
    private final class VehicleEventListener implements StateListener {

        @Override
        public void onStateChanged(ConnectionState connectionState, ConnectionState connectionState1) {
            // The new state is shown; the previous one is ignored.
            onConnectionState(connectionState1);
        }

        @Override
        public void onCommandResult(Command command, ResultCode resultCode) {
            // Rebuilt as a CommandResult without vehicle data, so handleVehicleEvent receives null
            // for the data argument.
            final CommandResult commandResult = new CommandResult(command, resultCode);

            // The edit state changes immediately. Example: UNLOCK_DOORS with OK enables editing
            // now and shows unlock success 700 ms later, while LOCK_DOORS with REVOKED disables
            // editing now and shows an error 700 ms later.
            if (isDoorCommand(commandResult)) {
                getView().setEditEnabled(commandResult.getCommand() == Command.UNLOCK_DOORS);
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleVehicleEvent(commandResult, null);
                }
            }, 700);
        }
    }

    /**
     * Passed to onErrorCode from connectBluetooth. Success sets the CONNECTED option, and any
     * error first shows the empty view.
     */
    private final class ConnectionCallback extends AbstractErrorListener {
        @Override
        public void execute() {
            onConnectionState(ConnectionState.CONNECTED);
        }

        @Override
        public void onError(ErrorCode connectionError) {
            getView().showEmptyView();
            // These two codes keep the empty view without a message. BLUETOOTH_OFF reaches
            // showConnectionError, which hides the empty view again.
            if (connectionError == ErrorCode.OPERATION_IN_PROGRESS
                    || connectionError == ErrorCode.DEVICE_NOT_FOUND) {
                // skip
            } else {
                showConnectionError(connectionError);
            }
        }
    }

    /**
     * Callback for lockDoors. Success closes the screen, the active flag sets whether cancel is
     * enabled, and errors go through showConnectionError.
     */
    private final class DoorCommandCallback extends VehicleDataAdapter {

        @Override
        public void execute() {
            showLockSuccess();
        }

        @Override
        public void setActive(boolean active) {
            clearStatus();
            showDoorState(active);
        }

        @Override
        public void onVehicleData(VehicleData vehicleData) {
            showVehicleInfo(vehicleData);
        }

        @Override
        public void onError(ErrorCode connectionError) {
            clearStatus();
            showConnectionError(connectionError);
        }
    }

    /**
     * Callback for unlockDoors. Success enables submit, the active flag sets refund visibility,
     * and errors go through showConnectionError.
     */
    private final class EngineCommandCallback extends DefaultVehicleDataListener {

        @Override
        public void execute() {
            showUnlockSuccess();
        }

        @Override
        public void setActive(boolean active) {
            clearStatus();
            showEngineState(active);
        }

        @Override
        public void onVehicleData(VehicleData vehicleData) {
            showVehicleInfo(vehicleData);
        }

        @Override
        public void onError(ErrorCode connectionError) {
            clearStatus();
            showConnectionError(connectionError);
        }
    }

    /**
     * Result of getReservationList from loadReservations. A failure still schedules the dismissal
     * before handleRequestFailure.
     */
    private final class ReservationListListener implements ReservationListCallback {
        @Override
        public void onReservationList(List<KiwyReservation> reservations) {
            hideAfterDelay();
            handleReservations(reservations);
        }

        @Override
        public void onResult(com.callebex.sdk.service.constant.HttpStatus httpStatus, com.callebex.reservation.sdk.service.constants.ErrorCode errorCode) {
            hideAfterDelay();
            handleRequestFailure(httpStatus, errorCode, null);
        }
    }

    /**
     * Result of getReservations from resetSession. There is no failure path.
     */
    private final class ReservationUpdateListener implements ReservationsListener {
        @Override
        public void onReservations(List<KiwyReservation> reservations) {
            hideAfterDelay();
            handleReservations(reservations);
        }
    }

    private final class ReservationsCallback implements ReservationOkCallback {

        @Override
        public void onReservationOk(KiwyReservation reservation) {
            hideAfterDelay();
            handleReservations(Collections.singletonList(reservation));
        }

        /**
         * This ErrorCode is the other SDK's type, so it goes in the third argument with null in
         * the second.
         */
        @Override
        public void onResult(com.callebex.sdk.service.constant.HttpStatus httpStatus, com.callebex.sdk.service.constant.ErrorCode errorCode) {
            hideAfterDelay();
            handleRequestFailure(httpStatus, null, errorCode);
        }
    }
}
