/*
 * Drives the Bluetooth LE link to a vehicle. It finds the vehicle through a BleScanner, connects
 * by enabling notifications on the lock and command characteristics, writes the two token halves
 * of a command, reads the vehicle synthesis, exchanges RTC challenges and polls RSSI. Connection
 * progress lives in the volatile state field, changed only through setBluetoothState, which posts
 * each transition to the StateListener on the main thread. connect, disconnect,
 * performVehicleAction and getVehicleData run on one single-thread executor, so their checks and
 * queued GATT work happen in submission order. Each pending request keeps its listener in a field
 * whose getter substitutes a logging no-op when the field is null, and operationPending admits one
 * vehicle action at a time.
 */
package com.callebex.sdk.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callebex.sdk.callback.AbstractCallback;
import com.callebex.sdk.callback.ActionListener;
import com.callebex.sdk.callback.ProgressListener;
import com.callebex.sdk.callback.RangeListener;
import com.callebex.sdk.callback.ReadyListener;
import com.callebex.sdk.callback.ResultListener;
import com.callebex.sdk.callback.StatusListener;
import com.callebex.sdk.callback.TimeoutListener;
import com.callebex.sdk.callback.VehicleListener;
import com.callebex.sdk.error.ServiceException;
import com.callebex.sdk.ble.gatt.BleEventListener;
import com.callebex.sdk.ble.gatt.BleGattClient;
import com.callebex.sdk.ble.gatt.CallbackRegistry;
import com.callebex.sdk.ble.gatt.CharacteristicListener;
import com.callebex.sdk.ble.gatt.DataListener;
import com.callebex.sdk.ble.gatt.ErrorCodeListener;
import com.callebex.sdk.ble.gatt.WriteCallback;
import com.callebex.sdk.ble.gatt.operation.DisconnectOperation;
import com.callebex.sdk.ble.gatt.operation.ReadCharacteristicOperation;
import com.callebex.sdk.ble.gatt.operation.ReadRssiOperation;
import com.callebex.sdk.ble.gatt.operation.SetNotificationOperation;
import com.callebex.sdk.ble.gatt.operation.WriteCharacteristicOperation;
import com.callebex.sdk.ble.uuid.BleUuids;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.CalleBexService2;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.ResultCode;
import com.callebex.sdk.service.connection.ConnectionState;
import com.callebex.sdk.service.connection.ErrorCode;
import com.callebex.sdk.service.listeners.StateListener;
import com.callebex.sdk.converter.CsmConverter;
import com.callebex.sdk.converter.HexUtils;
import com.callebex.sdk.vehicle.ChallengeMessage;
import com.callebex.sdk.vehicle.CommandType;
import com.callebex.sdk.vehicle.EventByte;
import com.callebex.sdk.vehicle.EventRecord;

import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static com.callebex.sdk.service.connection.ConnectionState.CONNECTED;
import static com.callebex.sdk.service.connection.ConnectionState.CONNECTING;
import static com.callebex.sdk.service.connection.ConnectionState.DISCONNECTED;
import static com.callebex.sdk.service.connection.ConnectionState.DISCONNECTING;
import static com.callebex.sdk.service.connection.ConnectionState.SCANNING;
import static com.callebex.sdk.service.connection.ErrorCode.ALREADY_CONNECTED;
import static com.callebex.sdk.service.connection.ErrorCode.BLE_NOT_AVAILABLE;
import static com.callebex.sdk.service.connection.ErrorCode.BLUETOOTH_OFF;
import static com.callebex.sdk.service.connection.ErrorCode.CONNECTION_ERROR;
import static com.callebex.sdk.service.connection.ErrorCode.DEVICE_NOT_FOUND;
import static com.callebex.sdk.service.connection.ErrorCode.NOT_CONNECTED;
import static com.callebex.sdk.service.connection.ErrorCode.OPERATION_ABORTED;
import static com.callebex.sdk.service.connection.ErrorCode.OPERATION_IN_PROGRESS;
import static com.callebex.sdk.service.connection.ErrorCode.UNAVAILABLE_FEATURE;
import static com.callebex.sdk.util.log.DebugLog.printLog;

/**
 * Class which manages the Bluetooth LE interaction with the vehicle in a sequential way in order to avoid
 * concurrent access.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class BleManager implements BleScanner.ScanListener, CharacteristicListener, BleEventListener {
    private static final String TAG = "BleManager";

    /**
     * Receives every state transition, plus command notifications that arrive while no action
     * callback is set; set through setVehicleDataListener.
     */
    private volatile StateListener stateListener;
    /**
     * Callback of the action started by performVehicleAction. While it is non-null, command
     * notifications go to it instead of stateListener; setOperationPending(false) and disconnect
     * clear it.
     */
    private volatile SdkBleActionCallback actionListener;
    /**
     * Collector for the synthesis requested by getVehicleData. While it is non-null a second
     * getVehicleData call fails with OPERATION_IN_PROGRESS; it resets itself to null in
     * onSynthesis and onError.
     */
    private volatile SynthesisCallback vehicleDataListener;
    /**
     * Listener of the latest scan: onDeviceFound calls its onTimeout and onLimitedScanEnded calls
     * its onError. It is only replaced by the next scan, never reset to null here.
     */
    private volatile TimeoutListener scanCallback;
    /**
     * Set by connectDevice and delivered once, on the main thread, by onConnected, onDisconnected
     * or an aborting disconnect, each of which then clears it.
     */
    private volatile ProgressListener connectionCallback;
    /**
     * Kept only when disconnect gets a non-null callback; onDisconnected takes it, clears the
     * field and then calls it.
     */
    private volatile ActionListener disconnectionCallback;
    /**
     * Set by askRandomRtcTime; receives the answers that arrive as lock characteristic
     * notifications.
     */
    private volatile ResultListener rtcTimeCallback;
    /**
     * Assigned in onDeviceFound only when a scan listener exists, and cleared in onDisconnected.
     * connect skips the scan when it is non-null, so every reconnection after a disconnection
     * scans again.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Non-null while RSSI monitoring runs; startRssiMonitor refuses a second monitor until
     * cancelRssi clears it.
     */
    private RangeListener rssiCallback;

    /**
     * Main-looper handler used to deliver most listener calls on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written only by setBluetoothState; read from the executor, scanner, GATT and scheduler
     * threads, hence volatile.
     */
    private volatile ConnectionState state = DISCONNECTED;
    /**
     * True from beginOperation until an action callback reports no more events, or until
     * disconnect, reset or onDisconnected clears it.
     */
    private volatile boolean operationPending = false;

    /**
     * Queue of GATT operations: execute adds one operation and executeBatch adds a
     * CallbackRegistry of several.
     */
    BleGattClient gattClient;
    private BleScanner scanner;
    /**
     * Filter handed to the scanner on every startScan call.
     */
    private String deviceFilter;
    /**
     * Set by askRandomRtcTime. When true, a NEW_CHALLENGE notification goes to onResult even if
     * the message is already confirmed.
     */
    private boolean secureMode = false;
    /**
     * A single worker thread, so queued connect, disconnect, action and vehicle-data requests
     * never overlap and run in the order they were submitted.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Runs the RSSI polling task. cancelRssi shuts it down, and startRssiMonitor creates a new one
     * when it finds it shut down.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Transmit power reported by the scan and passed with every RSSI reading.
     */
    private int txPower = 0;
    /**
     * Firmware version reported by the scan. It stays 0 until a device is found, so until then
     * startRssiMonitor refuses with UNAVAILABLE_FEATURE.
     */
    private float firmwareVersion = 0;
    /**
     * True when no RSSI read is outstanding; the polling task starts a new read only when this is
     * true, so at most one read is queued at a time.
     */
    private volatile boolean notifyReady = true;
    /**
     * RSSI from the scan, -1 until a device is found; passed to the connection callback on
     * success, abort and failure.
     */
    private int rssi = -1;


    /**
     * Only a CalleBexService2 context is accepted; null fails the instanceof test as well, so both
     * cases throw IllegalArgumentException before anything is created.
     */
    public BleManager(final Context context, final String deviceFilter) {
        if (context == null
                | !(context instanceof CalleBexService2)) {
            throw new IllegalArgumentException("Trying to access internal method from OTA keys SDK," +
                    " please use CalleBexService class as central point");
        }
        // Both notifying characteristics are routed to onCharacteristicChanged, and connection
        // events for the given id to onConnected and onDisconnected.
        this.gattClient = new BleGattClient(context);
        this.deviceFilter = deviceFilter;
        this.gattClient.registerCharacteristicListener(BleUuids.commandCharacteristicUuid, this);
        this.gattClient.registerCharacteristicListener(BleUuids.lockCharacteristicUuid, this);
        this.gattClient.registerEventListener(1, this);

        this.scheduler = Executors.newSingleThreadScheduledExecutor();

        // Lollipop and later use LollipopScanner, older releases KitKatScanner; both report back
        // to this object through ScanListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.scanner = new LollipopScanner(context, this);
        } else {
            this.scanner = new KitKatScanner(context, this);
        }
    }

    /**
     * Builds a one-shot task per notification: validate runs on a background thread and drops
     * incomplete values, then onPostExecute hands the survivor to handleCharacteristic on the main
     * thread. A new task is needed each time because an AsyncTask can execute only once.
     */
    private AsyncTask<CharacteristicValue, Void, CharacteristicValue> createNotificationTask() {
        return new AsyncTask<CharacteristicValue, Void, CharacteristicValue>() {
            @Override
            protected CharacteristicValue doInBackground(CharacteristicValue... values) {
                return validate(values);
            }

            @Override
            protected void onPostExecute(CharacteristicValue result) {
                handleCharacteristic(result);
            }

            // Only the first element is used. A null holder, UUID or value is logged and turned
            // into null, which handleCharacteristic then ignores.
            protected synchronized CharacteristicValue validate(CharacteristicValue... values) {
                CharacteristicValue characteristic = values[0];
                if (characteristic == null || characteristic.getUuid() == null || characteristic.getValue() == null) {
                    printLog(Log.ERROR, TAG, "returned characteristic is null !!");
                    characteristic = null;
                }
                return characteristic;
            }

            // Routes by comparing UUID strings case-insensitively. A UUID that matches neither the
            // command nor the lock characteristic is logged and otherwise ignored.
            protected void handleCharacteristic(CharacteristicValue characteristic) {
                if (characteristic != null) {
                    printLog(Log.INFO, TAG, "Characteristic changed : " + HexUtils.toHex(characteristic.getValue()));
                    if (characteristic.getUuid().toString().equalsIgnoreCase(BleUuids.commandCharacteristicUuid.toString())) {
                        final EventRecord eventRecord = new EventRecord(characteristic.getValue());
                        // With an action in progress, the raw EventRecord goes to its callback;
                        // otherwise its event byte is converted into a command and result for the
                        // state listener.
                        if (actionListener != null) {
                            getActionListener().onEventReceived(eventRecord);
                        } else {
                            getStateListener().onCommandResult(CsmConverter.toEventAction(eventRecord.getEventByte()), CsmConverter.toEventResult(eventRecord.getEventByte()));
                        }
                    } else if (characteristic.getUuid().toString().equalsIgnoreCase(BleUuids.lockCharacteristicUuid.toString())) {
                        ChallengeMessage message = new ChallengeMessage(characteristic.getValue());
                        // For example, an unconfirmed NEW_CHALLENGE goes to onResult; a confirmed
                        // one goes to onResult only in secure mode, else to onComplete; any other
                        // message type always ends in onComplete.
                        if (message.getType() == ChallengeMessage.ChallengeType.NEW_CHALLENGE && (!message.isConfirmed() || secureMode)) {
                            getRtcTimeListener().onResult(message);
                        } else {
                            getRtcTimeListener().onComplete();
                        }
                    }
                }
            }
        };
    }

    /**
     * Cancel the scanner task
     */
    public void stopScanning() {
        // Failures are only logged, never reported to a listener. A false stopScan is logged as
        // OPERATION_IN_PROGRESS, and when Bluetooth is off the scanner is still told to stop so
        // that it does not keep running.
        try {
            ensureBluetoothEnabled();
            if (!scanner.stopScan()) {
                throw new ServiceException(OPERATION_IN_PROGRESS, "Scanning is already stopped");
            }
        } catch (ServiceException e) {
            if (e.getStatus() == BLUETOOTH_OFF) {
                scanner.stopScan();
            }
            printLog(Log.ERROR, TAG, "stopScanning : " + e.getStatus() + ", with message: " + e.getMessage());
        }
    }

    /**
     * Forces the manager idle: it clears the pending flag, stops scanning, closes any GATT
     * connection and sets DISCONNECTED. The device reference is kept, so a later connect skips the
     * scan.
     */
    public void reset() {
        operationPending = false;
        scanner.stopScan();
        // closeConnection gets false when the link was CONNECTED or CONNECTING, and true in every
        // other state.
        boolean preserve = (state == CONNECTED || state == CONNECTING);
        if (bluetoothDevice != null) {
            gattClient.closeConnection(bluetoothDevice, !preserve);
        }
        setBluetoothState(DISCONNECTED);
    }

    /**
     * Start the activity scan
     *
     * @param callback The callback that will be triggered at the end of the scan
     */
    public void startScanning(final TimeoutListener callback) {
        // A user-started scan passes afterTimeout as false; connect passes true when it scans to
        // find a device first.
        startScanInternal(false, callback);
    }

    private void startScanInternal(boolean afterTimeout, final TimeoutListener callback) {
        try {
            ensureBluetoothEnabled();
            // If a scan is already in progress, do nothing but warn the user
            // CONNECTED maps to ALREADY_CONNECTED; every other busy state maps to
            // OPERATION_IN_PROGRESS.
            checkStateNot(CONNECTED, ALREADY_CONNECTED);
            checkStateNot(CONNECTING, OPERATION_IN_PROGRESS);
            checkStateNot(SCANNING, OPERATION_IN_PROGRESS);
            checkStateNot(DISCONNECTING, OPERATION_IN_PROGRESS);
            // Stored before startScan, so that results arriving straight away already reach this
            // listener.
            scanCallback = callback;
            // SCANNING is set only when the scanner reports a start. A refused start raises no
            // error and leaves the state unchanged.
            if (scanner.startScan(deviceFilter, afterTimeout)) {
                setBluetoothState(SCANNING);
            }
        } catch (ServiceException e) {
            // Posts callback.onError with the exception status on the main thread.
            raiseError("scan", callback, e);
        }
    }

    /**
     * Do a scan if no device is known yet, then connect to the vehicle. The given listener is
     * notified once the connection is established or has failed.
     */
    public void connect(final ProgressListener listener) {
        // All checks run on the executor thread. Every failure reaches the listener as
        // onProgressStatus(-1, error) on the main thread; success arrives later through
        // onConnected.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureBluetoothEnabled();
                    // If a scan is already in progress, do nothing but warn the user
                    checkStateNot(CONNECTED, ALREADY_CONNECTED);
                    checkStateNot(CONNECTING, OPERATION_IN_PROGRESS);
                    checkStateNot(SCANNING, OPERATION_IN_PROGRESS);

                    // No known device: scan first. onDeviceFound stores the device and calls
                    // onTimeout, which continues with connectDevice; onError receives
                    // DEVICE_NOT_FOUND or a scan start error and resets the state.
                    if (bluetoothDevice == null) {
                        startScanInternal(true, new TimeoutListener() {
                            @Override
                            public void onTimeout() {
                                connectDevice(listener);
                            }

                            @Override
                            public void onError(final ErrorCode error) {
                                setBluetoothState(DISCONNECTED);
                                printLog(Log.DEBUG, TAG, "connect :: Raise error to lower level " + error);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgressStatus(-1, error); //-1 => no rssi value (Cause no vehicle found...)
                                    }
                                });
                            }
                        });
                    } else {
                        connectDevice(listener);
                    }
                } catch (final ServiceException e) {
                    printLog(Log.WARN, TAG, "connect :: Raise error to lower level " +
                            e.getStatus() + ", with message: " + e.getMessage());
                    // Call the provided level above callback and give them the status of
                    // the execution
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressStatus(-1, e.getStatus()); //-1 => no rssi value (Cause no vehicle found, or not allowed)
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets CONNECTING and queues both notification enables in one batch. Nothing here waits for
     * the batch; the outcome reaches the stored listener through onConnected, onDisconnected or an
     * aborting disconnect.
     */
    private void connectDevice(ProgressListener listener) {
        setBluetoothState(CONNECTING);
        // Save the connection callback
        connectionCallback = listener;

        // Enable the notification on the lock and command characteristics for further use
        final CallbackRegistry callbacks = new CallbackRegistry();
        callbacks.addCallback(new SetNotificationOperation(bluetoothDevice, BleUuids.pairingServiceUuid,
                BleUuids.lockCharacteristicUuid, BleUuids.clientConfigDescriptorUuid));
        callbacks.addCallback(new SetNotificationOperation(bluetoothDevice, BleUuids.pairingServiceUuid,
                BleUuids.commandCharacteristicUuid, BleUuids.clientConfigDescriptorUuid));
        gattClient.executeBatch(callbacks);
    }


    /**
     * Stores the StateListener that receives state transitions and command results that arrive
     * with no action callback set.
     */
    public void setVehicleDataListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * Trigger the disconnection procedure with the vehicle
     *
     * @param disconnectionCallback The callback notified when the disconnection is done
     */
    public void disconnect(final ActionListener disconnectionCallback) {
        // Runs on the executor. SCANNING and DISCONNECTED are rejected as NOT_CONNECTED, and any
        // failure is only logged and followed by reset(), so the given callback is not told about
        // it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureBluetoothEnabled();
                    // If there is no connected device do nothing
                    checkStateNot(SCANNING, NOT_CONNECTED);
                    checkStateNot(DISCONNECTED, NOT_CONNECTED);
                    // A connection still being set up is reported to its listener as
                    // OPERATION_ABORTED before the teardown is queued.
                    if (state == CONNECTING) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getConnectionCallback().onProgressStatus(rssi, OPERATION_ABORTED);
                                connectionCallback = null;
                            }
                        });
                    }
                    cancelRssi();
                    // Drops queued GATT work and fails the running action with OPERATION_ABORTED
                    // and no further events expected, which also clears its callback.
                    if (operationPending) {
                        gattClient.clearQueue();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getActionListener().deliverFailure(OPERATION_ABORTED, false);
                                actionListener = null;
                            }
                        });
                    }
                    // A null argument keeps any callback stored earlier; onConnected relies on
                    // this when it calls disconnect(null).
                    if (disconnectionCallback != null) {
                        BleManager.this.disconnectionCallback = disconnectionCallback;
                    }
                    operationPending = false;
                    // The DISCONNECTING state is set after the operation is queued; onDisconnected
                    // completes the transition.
                    DisconnectOperation operation = new DisconnectOperation(bluetoothDevice);
                    gattClient.execute(operation);
                    setBluetoothState(DISCONNECTING);
                } catch (ServiceException e) {
                    printLog(Log.WARN, TAG, "disconnect :: Error during disconnection because " +
                            e.getStatus() + ", with message: " + e.getMessage());
                    reset();
                }

            }
        });

    }

    /**
     * Do an action after connecting to vehicle
     *
     * @param isEncoded       Whether the vehicle data is also read along with the action
     * @param actionType      The intend of the action
     * @param key             The key used to secure the command
     * @param callback        The state callback function
     */
    public synchronized void performVehicleAction(final boolean isEncoded, final CommandType actionType,
                                                  final Key key,
                                                  final AbstractCallback callback) {
        // Checked on the caller thread before anything is queued; all the remaining work runs on
        // the executor.
        if (key == null) {
            throw new IllegalStateException("No enable key found");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //Split into the two message the challenge + otaid token
                final byte[] token1 = new byte[19];
                final byte[] token2 = new byte[19];
                final byte[] otaId = ByteBuffer.allocate(8).putLong(key.getOtaId().longValue()).array();

                System.arraycopy(new byte[]{(byte) actionType.getValue()}, 0, token1, 0, 1);
                System.arraycopy(HexUtils.fromHex(key.getVirtualKey().getTokenPart1()), 0, token1, 1, 16);
                System.arraycopy(otaId, 4, token1, 17, 2);

                System.arraycopy(new byte[]{(byte) actionType.getValue()}, 0, token2, 0, 1);
                System.arraycopy(HexUtils.fromHex(key.getVirtualKey().getTokenPart2()), 0, token2, 1, 16);
                System.arraycopy(otaId, 6, token2, 17, 2);
                try {
                    ensureBluetoothEnabled();
                    // Fails unless no action is pending and the link is CONNECTED; on success it
                    // marks the action pending.
                    beginOperation();
                    // Every deliver method sets the pending flag from hasMoreEvents, so a false
                    // value also drops this callback, and each posts its result to the caller on
                    // the main thread.
                    actionListener = new SdkBleActionCallback(isEncoded, actionType, 7000) {
                        @Override
                        public void deliverResult(boolean hasMoreEvents) {
                            printLog(Log.DEBUG, TAG, "onActionReceived::has other events? " + hasMoreEvents);
                            setOperationPending(hasMoreEvents);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFinish();
                                }
                            });
                        }

                        @Override
                        public void deliverSynthesis(final VehicleSynthesis vehicleSynthesis, boolean hasMoreEvents) {
                            printLog(Log.DEBUG, TAG, "onVehicleCsmDataReceived::has other events? " + hasMoreEvents);
                            setOperationPending(hasMoreEvents);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onVehicle(vehicleSynthesis);
                                }
                            });
                        }

                        @Override
                        public void deliverConfirmation(final boolean confirmed, boolean hasMoreEvents) {
                            printLog(Log.DEBUG, TAG, "onActionPerformed::has other events? " + hasMoreEvents);
                            setOperationPending(hasMoreEvents);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onConnectionChanged(confirmed);
                                }
                            });
                        }

                        // Does not change the pending flag; the event is forwarded to the state
                        // listener as a command result.
                        @Override
                        public void deliverEventByte(final EventByte eventByte) {
                            printLog(Log.DEBUG, TAG, "onOtherOperation: " + eventByte.toString());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getStateListener().onCommandResult(CsmConverter.toEventAction(eventByte), CsmConverter.toEventResult(eventByte));
                                }
                            });
                        }

                        @Override
                        public void deliverFailure(ErrorCode errorCode, boolean hasMoreEvents) {
                            setOperationPending(hasMoreEvents);
                            raiseError("doVehicleAction", callback,
                                    new ServiceException(errorCode, "An error occurred when trying to perform the operation " + actionType
                                            + ", " + (hasMoreEvents ? "Other events are expected" : "No more events are expected")));
                        }
                    };
                    // Both writes go into one batch: token1 to the response characteristic, then
                    // token2 to the seed characteristic.
                    final CallbackRegistry registry = new CallbackRegistry();
                    registry.addCallback(new WriteCharacteristicOperation(bluetoothDevice, BleUuids.pairingServiceUuid,
                            BleUuids.responseCharacteristicUuid, token1, new WriteCallback() {
                        @Override
                        public void onWritten(BluetoothGattCharacteristic characteristic) {
                            printLog(Log.DEBUG, TAG, "token part 1 written !");
                        }
                    }));
                    registry.addCallback(new WriteCharacteristicOperation(bluetoothDevice, BleUuids.pairingServiceUuid,
                            BleUuids.seedCharacteristicUuid, token2, new WriteCallback() {
                        @Override
                        public void onWritten(BluetoothGattCharacteristic characteristic) {
                            printLog(Log.DEBUG, TAG, "token part 2 written !");
                            //If we are reading synthesis AND doing action : When part2 of token is written, we can read vehicle data
                            if (isEncoded) {
                                getVehicleDataListener().startReading();
                            }
                        }
                    }));
                    gattClient.executeBatch(registry);
                    //Start reading synthesis directly
                    if (isEncoded) {
                        getVehicleData(key, new VehicleListener() {

                            @Override
                            public void onVehicle(VehicleSynthesis vehicleSynthesis) {
                                getActionListener().setSynthesis(vehicleSynthesis);
                            }

                            @Override
                            public void onError(ErrorCode error) {
                                // A failed synthesis read ends the whole action: the pending flag
                                // and the action callback are cleared and the error is posted to
                                // the caller.
                                setOperationPending(false);
                                raiseError("doVehicleAction::getVehicleData", callback,
                                        new ServiceException(error, "Error during reading vehicle data after action " + String.valueOf(actionType)));
                            }
                        });
                    }
                } catch (ServiceException e) {
                    raiseError("doVehicleAction", callback, e);
                }
            }
        });
    }

    /**
     * Passing false also drops the action callback, so later command notifications go to the state
     * listener.
     */
    private void setOperationPending(boolean pending) {
        printLog(Log.DEBUG, TAG, pending ? "Current operation is waiting for other events" : "No event are waiting anymore, end of op.");
        operationPending = pending;
        if (!operationPending) {
            actionListener = null;
        }
    }

    /**
     * Get all the interesting data from the vehicle
     *
     * @param key      The key associated to the vehicle to read
     * @param listener Action callback
     */
    public void getVehicleData(final Key key, final VehicleListener listener) {
        // Runs on the executor. It requires CONNECTED and allows only one synthesis read at a
        // time; any failure is posted to listener.onError.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ensureBluetoothEnabled();
                    checkState(CONNECTED, NOT_CONNECTED);
                    if (vehicleDataListener != null) {
                        throw new ServiceException(OPERATION_IN_PROGRESS, "Another action to get vehicle data is on his way");
                    }

                    // Both outcomes reset the collector field before posting, so a new read can be
                    // requested as soon as the result is delivered.
                    vehicleDataListener = new SynthesisCallback(key, 3000) {
                        @Override
                        public void onSynthesis(final VehicleSynthesis synthesis) {
                            printLog(Log.DEBUG, TAG, "getVehicleData -> onVehicleData");
                            vehicleDataListener = null;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVehicle(synthesis);
                                }
                            });
                        }

                        @Override
                        public void onError(final ErrorCode errorCode) {
                            printLog(Log.DEBUG, TAG, "getVehicleData -> onSynthesisError: " + errorCode);
                            vehicleDataListener = null;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(errorCode);
                                }
                            });
                        }
                    };
                    //If call getVehicleData in standalone, we start directly reading vehicle data before, otherwise we do action before (see performVehicleAction)
                    if (actionListener == null) {
                        getVehicleDataListener().startReading();
                    }
                    // Reads the challenge characteristic first. The status characteristic is
                    // queued from inside that read's callback, and only when isLastPart() returns
                    // true after decoding, so it always comes after the first part has been
                    // decoded.
                    gattClient.execute(new ReadCharacteristicOperation(bluetoothDevice, BleUuids.pairingServiceUuid,
                            BleUuids.challengeCharacteristicUuid, new DataListener() {
                        @Override
                        public void onData(byte[] data) {
                            printLog(Log.DEBUG, TAG, "Synthesis received");
                            getVehicleDataListener().decodeSynthesis(data);
                            //Check if we have read all synthesis
                            if (getVehicleDataListener().isLastPart()) {
                                gattClient.execute(new ReadCharacteristicOperation(bluetoothDevice, BleUuids.pairingServiceUuid,
                                        BleUuids.statusCharacteristicUuid, new DataListener() {
                                    @Override
                                    public void onData(byte[] data) {
                                        printLog(Log.DEBUG, TAG, "Synthesis 2 received");
                                        getVehicleDataListener().decodeSynthesis(data);
                                    }
                                }));
                            }
                        }
                    }));
                    // Queued right after the challenge read; its data is decoded as the GPS
                    // position into the same collector.
                    gattClient.execute(new ReadCharacteristicOperation(bluetoothDevice, BleUuids.pairingServiceUuid,
                            BleUuids.keyCharacteristicUuid, new DataListener() {
                        @Override
                        public void onData(byte[] data) {
                            printLog(Log.DEBUG, TAG, "GSP Position received");
                            getVehicleDataListener().decodeGpsPosition(data);
                        }
                    }));
                } catch (ServiceException e) {
                    raiseError("getVehicleData", listener, e);
                }
            }
        });
    }

    /**
     * Set the rtc timer
     *
     * @param challenge The challenge used to set the rtc time
     * @param listener  The ready state callback
     */
    public void setSecuredRtcTime(String challenge, final ReadyListener listener) {
        // Runs on the caller thread and is not guarded by operationPending. A state other than
        // CONNECTED is posted to listener.onError.
        try {
            checkState(CONNECTED, NOT_CONNECTED);
            //Create the challenge + signature
            final ChallengeMessage message = new ChallengeMessage();
            message.setType(ChallengeMessage.ChallengeType.SET_CHALLENGE);
            message.setChallenge(challenge);

            // listener.onReady is called directly from the write callback, without going through
            // the handler.
            gattClient.execute(new WriteCharacteristicOperation(bluetoothDevice, BleUuids.pairingServiceUuid,
                    BleUuids.lockCharacteristicUuid, message.toBytes(), new WriteCallback() {
                @Override
                public void onWritten(BluetoothGattCharacteristic characteristic) {
                    listener.onReady();
                }
            }));
        } catch (ServiceException e) {
            raiseError("setSecuredRtcTime", listener, e);
        }
    }

    /**
     * Ask a random challenge to timestamp
     *
     * @param enableSecurity True if securing the command is set
     * @param callback       The callback that will be fired in case of an event reception
     */
    public void askRandomRtcTime(boolean enableSecurity, ResultListener callback) {
        // Runs on the caller thread. The one-byte ASK_CHALLENGE write completes only the request;
        // the answer comes back as a lock characteristic notification, which handleCharacteristic
        // sends to the callback stored here.
        try {
            checkState(CONNECTED, NOT_CONNECTED);
            secureMode = enableSecurity;
            rtcTimeCallback = callback;
            gattClient.execute(new WriteCharacteristicOperation(bluetoothDevice, BleUuids.pairingServiceUuid,
                    BleUuids.lockCharacteristicUuid, new byte[]{(byte) ChallengeMessage.ChallengeType.ASK_CHALLENGE.getValue()}, new WriteCallback() {
                @Override
                public void onWritten(BluetoothGattCharacteristic characteristic) {
                    printLog(Log.INFO, TAG, "ask random for time set done!");
                }
            }));
        } catch (ServiceException e) {
            raiseError("askRandomRtcTime", callback, e);
        }
    }

    /**
     * Periodically read the RSSI level
     *
     * @param listener The callback on which the rssi level will be delivered
     */
    public void startRssiMonitor(RangeListener listener) {
        // Refusals are reported synchronously on the caller thread, and a null listener is
        // tolerated. For example, with firmware 8.01 the monitor is refused with
        // UNAVAILABLE_FEATURE, while 8.02 passes because 8.02f < 8.02f is false.
        if (state != CONNECTED) {
            scheduler.shutdownNow();
            if (listener != null) {
                listener.onError(NOT_CONNECTED);
            }
        } else if (firmwareVersion < 8.02f) {
            if (listener != null) {
                listener.onError(UNAVAILABLE_FEATURE);
            }
        } else if (rssiCallback != null) {
            if (listener != null) {
                listener.onError(OPERATION_IN_PROGRESS);
            }
        } else {
            this.rssiCallback = listener;
            // cancelRssi shuts the scheduler down, so a shut-down one is replaced before
            // scheduling again.
            if (scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            // Polls every 500 ms, starting at once.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The polling task ends itself once the link is no longer CONNECTED and
                    // reports NOT_CONNECTED directly from the scheduler thread.
                    if (state != CONNECTED) {
                        scheduler.shutdown();
                        getRssiListener().onError(NOT_CONNECTED);
                    } else if (notifyReady) {
                        notifyReady = false;
                        gattClient.execute(new ReadRssiOperation(bluetoothDevice, new ErrorCodeListener() {
                            @Override
                            public void onErrorCode(final int errorCode) {
                                notifyReady = true;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getRssiListener().onRange(errorCode, txPower);
                                    }
                                });
                            }
                        }));
                    }
                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Ask to stop the rssi monitoring task
     */
    public void cancelRssi() {
        // shutdown lets a tick that is already running finish. A read still in flight may answer
        // later; by then rssiCallback is null, so the result goes to the logging fallback.
        scheduler.shutdown(); //Send stop signal!
        notifyReady = true; //In case of hang up
        rssiCallback = null;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Setting the current state again only logs and notifies no one. Otherwise the field changes
     * at once and the listener is posted the (previous, new) pair; for example, leaving a scan
     * posts (SCANNING, DISCONNECTED).
     */
    private void setBluetoothState(final ConnectionState newState) {
        if (state == newState) {
            printLog(Log.DEBUG, TAG, "setBluetoothState remains unchanged to " + state);
        } else {
            printLog(Log.VERBOSE, TAG, "setBluetoothState " + state + " \u21e2 " + newState);
            // Keeps the old state before it is overwritten.
            final ConnectionState previous = state;
            state = newState;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getStateListener().onStateChanged(previous, newState);
                }
            });
        }

    }

    /**
     * Verify if any operation is on his way
     *
     * @throws ServiceException Threw is an operation is pending, or state not ok
     */
    public synchronized void beginOperation() throws ServiceException {
        if (operationPending) {
            throw new ServiceException(OPERATION_IN_PROGRESS, "An operation is in progress");
        }
        checkState(CONNECTED, NOT_CONNECTED);
        operationPending = true;
        printLog(Log.DEBUG, TAG, "Blocking next action until current is over!");
    }

    public boolean isOperationPending() {
        return operationPending;
    }

    /**
     * A missing adapter throws BLE_NOT_AVAILABLE. A disabled one first forces DISCONNECTED, so the
     * state matches the radio, and then throws BLUETOOTH_OFF.
     */
    private void ensureBluetoothEnabled() throws ServiceException {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            throw new ServiceException(BLE_NOT_AVAILABLE, "Bluetooth adapter is null or not available");
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            setBluetoothState(DISCONNECTED);
            throw new ServiceException(BLUETOOTH_OFF, "Bluetooth is switched off");
        }
    }

    /**
     * Only onDisconnected uses this, to forget the device; onDeviceFound assigns the field
     * directly.
     */
    private void setBluetoothDevice(BluetoothDevice device) {
        printLog(Log.DEBUG, TAG, "setBluetoothDevice: " + (device == null ? "null" : device.getAddress()));
        bluetoothDevice = device;
    }

    /**
     * listenerCallback is called without a null check, on the main thread after the post.
     */
    private void raiseError(String methodName, final StatusListener listenerCallback, final ServiceException e) {
        printLog(Log.DEBUG, TAG, methodName + " :: Raise error to lower level " +
                e.getStatus() + ", with message: " + e.getMessage());
        // Call the provided level above callback and give them the status of the execution
        handler.post(new Runnable() {
            @Override
            public void run() {
                listenerCallback.onError(e.getStatus());
            }
        });
    }

    /**
     * Holds the UUID and value reference taken when a notification arrives, so that the background
     * task works on that pair rather than on the live characteristic.
     */
    public class CharacteristicValue {
        private byte[] value;
        private UUID uuid;

        public CharacteristicValue(UUID uuid, byte[] value) {
            this.value = value;
            this.uuid = uuid;
        }

        public byte[] getValue() {
            return value;
        }

        public UUID getUuid() {
            return uuid;
        }
    }

    /**
     * Receive characteristic notification
     *
     * @param address        The device address
     * @param characteristic The changed characteristic
     */
    @Override
    public void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic) {
        // UUID and value are taken on the callback thread when the notification arrives. With
        // SERIAL_EXECUTOR tasks run one at a time, so notifications reach
        // handleCharacteristic in arrival order.
        createNotificationTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new CharacteristicValue[]{new CharacteristicValue(characteristic.getUuid(), characteristic.getValue())});
    }

    /**
     * Triggers the connection callback, the device is bounded and we configured the
     * descriptor in order to receive all the command notifications
     */
    @Override
    public void onConnected() {
        // A disconnect requested while connecting left the state DISCONNECTING. The state is set
        // to CONNECTED first because disconnect rejects DISCONNECTED, then disconnect(null) runs
        // the teardown and keeps any stored disconnection callback.
        if (state == DISCONNECTING) {
            setBluetoothState(CONNECTED);
            disconnect(null);
        } else {
            setBluetoothState(CONNECTED);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Success reports the RSSI seen during the scan.
                    getConnectionCallback().onProgress(rssi);
                    connectionCallback = null;
                }
            });
        }
    }

    /**
     * Call the disconnection callback if not null
     */
    @Override
    public void onDisconnected() {
        // Stops RSSI polling, drops queued GATT work and forgets the device before any listener
        // runs, so the next connect scans again.
        cancelRssi();
        gattClient.clearQueue();
        setBluetoothDevice(null);
        // A drop during connection setup is reported to the connection listener as
        // CONNECTION_ERROR.
        if (state == CONNECTING) {
            setBluetoothState(DISCONNECTED);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getConnectionCallback().onProgressStatus(rssi, CONNECTION_ERROR);
                    connectionCallback = null;
                }
            });
        }
        // Called directly on the thread that reports the disconnection, not posted to the main
        // thread; disconnectionCallback is cleared before it is called.
        final ActionListener disconnectionListener = getDisconnectionListener();
        disconnectionCallback = null;
        disconnectionListener.onAction();
        setBluetoothState(DISCONNECTED);
        // A pending action is failed with OPERATION_ABORTED directly on this thread;
        // actionListener itself is not cleared here.
        if (operationPending) {
            operationPending = false;
            getActionListener().onFailure(OPERATION_ABORTED);
        }
    }

    /**
     * Throws errorCode when the current state equals the given one.
     */
    private void checkStateNot(ConnectionState state, ErrorCode errorCode) throws ServiceException {
        if (this.state == state) {
            throw new ServiceException(errorCode, "Bluetooth state was expected not to be " + this.state);
        }
    }

    /**
     * Throws errorCode when the current state differs from the given one.
     */
    private void checkState(ConnectionState state, ErrorCode errorCode) throws ServiceException {
        if (this.state != state) {
            throw new ServiceException(errorCode, "Bluetooth state was expected " + state + " but was " + this.state);
        }
    }


    /**
     * This getter and those below return the stored listener, or a fresh no-op that only logs the
     * dropped event, so callers never need a null check.
     */
    private ProgressListener getConnectionCallback() {
        return connectionCallback != null ? connectionCallback : new ProgressListener() {
            @Override
            public void onProgress(int rssi) {
                printLog(Log.DEBUG, TAG, "ConnectionCallback::onConnected dropped event");
            }

            @Override
            public void onProgressStatus(int rssi, ErrorCode error) {
                printLog(Log.ERROR, TAG, "ConnectionCallback::onConnectionError dropped event: " + error + ", rssi:" + rssi);
            }
        };
    }

    private StateListener getStateListener() {
        return stateListener != null ? stateListener : new StateListener() {
            @Override
            public void onCommandResult(final Command command, final ResultCode resultCode) {
                printLog(Log.DEBUG, TAG, "Listener::onActionPerformed dropped event [" + command + ", " + resultCode + "]");
            }

            @Override
            public void onStateChanged(final ConnectionState previous, final ConnectionState current) {
                printLog(Log.DEBUG, TAG, "Listener::onBluetoothStateChanged dropped event " + "Now: " + current + ", previous: " + previous);
            }
        };
    }

    private SdkBleActionCallback getActionListener() {
        // Unlike the other fallbacks, this one still updates the pending flag, so a late event
        // with no further events expected releases the lock even without a listener.
        return actionListener != null ? actionListener : new SdkBleActionCallback() {
            @Override
            public void deliverResult(boolean hasOtherEvent) {
                printLog(Log.DEBUG, TAG, "Action::onActionReceived " + (hasOtherEvent ? "has other event" : "") + " dropped event");
                setOperationPending(hasOtherEvent);
            }

            @Override
            public void deliverSynthesis(VehicleSynthesis vehicleSynthesis, boolean hasOtherEvent) {
                printLog(Log.DEBUG, TAG, "Action::onActionPerformed " + (hasOtherEvent ? "has other event" : "") + " dropped event");
                setOperationPending(hasOtherEvent);
            }

            @Override
            public void deliverConfirmation(boolean connected, boolean hasOtherEvent) {
                printLog(Log.DEBUG, TAG, "Action::onActionPerformed " + connected + (hasOtherEvent ? " and has other event" : "") + " dropped event");
                setOperationPending(hasOtherEvent);
            }

            @Override
            public void deliverEventByte(EventByte eventByte) {
                printLog(Log.DEBUG, TAG, "Action::onOtherOperation dropped event");
            }

            @Override
            public void deliverFailure(ErrorCode errorCode, boolean hasOtherEvent) {
                printLog(Log.DEBUG, TAG, "Action::onActionError " + errorCode + (hasOtherEvent ? " and has other event" : "") + " dropped event");
                setOperationPending(hasOtherEvent);
            }

        };
    }

    private SynthesisCallback getVehicleDataListener() {
        return vehicleDataListener != null ? vehicleDataListener : new SynthesisCallback() {

            @Override
            public void onSynthesis(VehicleSynthesis vehicleSynthesis) {
                printLog(Log.DEBUG, TAG, "VehicleData::onVehicleData dropped event");
            }

            @Override
            public void onError(ErrorCode errorCode) {
                printLog(Log.DEBUG, TAG, "VehicleData::onSynthesisError " + errorCode + " dropped event");
            }
        };
    }

    private ResultListener getRtcTimeListener() {
        return rtcTimeCallback != null ? rtcTimeCallback : new ResultListener() {
            @Override
            public void onResult(ChallengeMessage challenge) {
                printLog(Log.DEBUG, TAG, "RtcTime::onRtcTimeRevoked dropped event");
            }

            @Override
            public void onComplete() {
                printLog(Log.DEBUG, TAG, "RtcTime::onRtcConfigured dropped event");
            }

            @Override
            public void onError(ErrorCode errorCode) {
                printLog(Log.DEBUG, TAG, "RtcTime::onSdkBleError " + errorCode + " dropped event");
            }
        };
    }

    private RangeListener getRssiListener() {
        return rssiCallback != null ? rssiCallback : new RangeListener() {
            @Override
            public void onRange(int rssi, int tx) {
                printLog(Log.DEBUG, TAG, "Rssi::onRssiRead dropped event: " + rssi + ", tx: " + tx);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                printLog(Log.DEBUG, TAG, "Rssi::onSdkBleError " + errorCode + " dropped event");
            }
        };
    }

    private ActionListener getDisconnectionListener() {
        return disconnectionCallback != null ? disconnectionCallback : new ActionListener() {
            @Override
            public void onAction() {
                printLog(Log.DEBUG, TAG, "DisconnectionCallback::onDisconnected dropped event");
            }

            @Override
            public void onError(ErrorCode errorCode) {
                printLog(Log.DEBUG, TAG, "DisconnectionCallback::onSdkBleError " + errorCode + " dropped event");
            }
        };
    }

    /**
     * Bluetooth device found, notify the scan listener
     */
    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, int tx, float firmwareVersion) {
        // Leaves SCANNING and stores the scan's firmware version, transmit power and RSSI even
        // when no scan listener exists. The device itself is kept only when there is a listener,
        // whose onTimeout is then called directly on the scanner's callback thread.
        setBluetoothState(DISCONNECTED);
        this.firmwareVersion = firmwareVersion;
        txPower = tx;
        this.rssi = rssi;

        printLog(Log.INFO, TAG, "onDeviceFound: " + (scanCallback == null ? "No scan listener" : "Scan listener ok"));

        if (scanCallback != null) {
            bluetoothDevice = device;
            scanCallback.onTimeout();
        }
    }

    /**
     * No devices has been found
     */
    @Override
    public void onLimitedScanEnded() {
        // The scan ended without a match: the state returns to DISCONNECTED and the scan listener,
        // if any, gets DEVICE_NOT_FOUND directly.
        printLog(Log.INFO, TAG, "onDeviceNotFound: " + (scanCallback == null ? "No scan listener" : "Scan listener ok"));
        setBluetoothState(DISCONNECTED);
        if (scanCallback != null) {
            scanCallback.onError(DEVICE_NOT_FOUND);
        }
    }

    @Override
    public void onUnlimitedScanEnded() {
        printLog(Log.DEBUG, TAG, "onScanStopped");
        // Only a state still SCANNING is reset. After a device was found, or once connecting has
        // started, the end of the scan changes nothing.
        if (state == SCANNING) {
            setBluetoothState(DISCONNECTED);
        }
    }
}
