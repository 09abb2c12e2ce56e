/*
 * execute and executeBatch append to a locked queue and post next() to the main-thread handler.
 * next() starts one operation, first opening a link when none exists or replacing the link when
 * the operation targets another device. GATT callbacks arrive on a Bluetooth thread and are
 * reposted to the handler, where they complete the running operation and pull the next one. A
 * failed connect, a lost link or a failed setup operation closes the link, empties the queue and
 * tells every BleEventListener; closeConnection closes it without telling them.
 */
package com.callebex.sdk.ble.gatt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callebex.sdk.ble.gatt.operation.BluetoothOperation;
import com.callebex.sdk.ble.gatt.operation.DisconnectOperation;
import com.callebex.sdk.ble.gatt.operation.ReadCharacteristicOperation;
import com.callebex.sdk.ble.gatt.operation.ReadRssiOperation;
import com.callebex.sdk.ble.gatt.operation.SetNotificationOperation;
import com.callebex.sdk.ble.gatt.operation.WriteCharacteristicOperation;
import com.callebex.sdk.util.log.DebugLog;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GATT link to one device and a serial queue of operations on it, run one at a time on the
 * main thread. The first operation for a device opens the link (connectGatt, then service
 * discovery); the link counts as connected once the operations queued with it are done. Each
 * running operation has its own timeout. Notifications go straight to the listener registered for
 * the characteristic, on the thread that delivers them, while the characteristic still holds the
 * notified value.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleGattClient {
    private static final String TAG = "BleGattClient";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One listener per characteristic UUID, a later registration replacing the earlier; a
     * concurrent map because notifications read it on the Bluetooth callback thread while other
     * threads may register.
     */
    private final Map<UUID, CharacteristicListener> characteristicListeners = new ConcurrentHashMap<>();
    /**
     * Keyed by a caller-chosen id, so registering again with the same id replaces that listener.
     */
    private final Map<Integer, BleEventListener> eventListeners = new ConcurrentHashMap<>();
    /**
     * Shared between caller threads that add operations and the main thread that polls them, so
     * every access locks on the list itself.
     */
    private final LinkedList<BluetoothOperation> queue = new LinkedList<>();

    // The fields below are only used on the main thread.
    private BluetoothGatt gatt;
    /**
     * False until onServicesDiscovered succeeds for the current link; operations are only executed
     * once it is true.
     */
    private boolean servicesDiscovered;
    // Operations still to finish before the link is reported connected; 0 once it is.
    private int setupRemaining;
    /**
     * The operation in progress, or null when idle; next() starts nothing while it is set, which
     * keeps the queue one at a time.
     */
    private BluetoothOperation running;

    /**
     * Posted after each enqueue; extra posts are harmless because next() returns at once while an
     * operation runs or the queue is empty.
     */
    private final Runnable nextOperation = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    /**
     * Fires when the running operation outlasts its getTimeout(). Before the link is up it also
     * covers connecting and service discovery, so a stalled connection fails through complete().
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            DebugLog.printLog(Log.WARN, TAG, "Timeout of " + running.getClass().getSimpleName());
            // A disconnect that never confirms still ends the link: it is closed and reported
            // rather than treated as a failed operation.
            if (running instanceof DisconnectOperation) {
                dropConnection();
            } else {
                complete(running, false);
            }
        }
    };

    public BleGattClient(Context context) {
        this.context = context;
    }

    public void registerCharacteristicListener(UUID characteristicUuid, CharacteristicListener listener) {
        characteristicListeners.put(characteristicUuid, listener);
    }

    public void registerEventListener(int id, BleEventListener listener) {
        eventListeners.put(id, listener);
    }

    /**
     * Queues one operation; it runs after those queued before it.
     */
    public void execute(BluetoothOperation operation) {
        synchronized (queue) {
            queue.add(operation);
        }
        // The handler moves the start onto the main thread even when execute is called from
        // another thread.
        handler.post(nextOperation);
    }

    /**
     * Queues the registry's operations together, in their order.
     */
    public void executeBatch(CallbackRegistry registry) {
        synchronized (queue) {
            // Added in one locked step so no operation from another thread lands between the
            // batch's entries.
            queue.addAll(registry.getCallbacks());
        }
        handler.post(nextOperation);
    }

    /**
     * Drops the operations waiting in the queue; the running one is left to finish.
     */
    public void clearQueue() {
        synchronized (queue) {
            queue.clear();
        }
    }

    /**
     * Closes the link to the device without reporting it, after dropping the queued operations.
     *
     * @param refresh whether the device's GATT cache is cleared first
     */
    public void closeConnection(final BluetoothDevice device, final boolean refresh) {
        // The queue is emptied at once on the caller's thread; the link itself is closed later on
        // the main thread, where gatt is touched.
        clearQueue();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the link to the named device is closed; a call for another device leaves
                // the current link alone.
                if (gatt != null && gatt.getDevice().equals(device)) {
                    if (refresh) {
                        GattUtils.refreshDeviceCache(gatt);
                    }
                    closeGatt();
                }
            }
        });
    }

    private void next() {
        // A new operation is taken only after complete() or closeGatt() has cleared running.
        if (running != null) {
            return;
        }
        synchronized (queue) {
            running = queue.poll();
        }
        if (running == null) {
            return;
        }
        BluetoothDevice device = running.getDevice();
        // Switching devices: closeGatt() clears running, so the polled operation is kept aside and
        // restored to open the new link. The old link closes without notifying listeners.
        if (gatt != null && !gatt.getDevice().equals(device)) {
            BluetoothOperation pending = running;
            closeGatt();
            running = pending;
        }
        // With no link, a disconnect request succeeds at once; listeners still hear onDisconnected
        // and the queue moves on.
        if (gatt == null && running instanceof DisconnectOperation) {
            // Nothing to disconnect from: the device is already disconnected.
            running = null;
            notifyDisconnected();
            next();
            return;
        }
        // Here the timeout bounds connecting and discovery; runCurrent restarts it when the
        // operation actually executes.
        handler.postDelayed(timeout, running.getTimeout());
        if (gatt == null) {
            DebugLog.printLog(Log.DEBUG, TAG, "Connecting to " + device.getAddress());
            synchronized (queue) {
                // The polled operation plus everything already queued must finish before
                // onConnected. For example, with two operations waiting, setupRemaining starts at
                // 3 and reaches 0 after the third completes.
                setupRemaining = 1 + queue.size();
            }
            servicesDiscovered = false;
            // autoConnect false asks for a direct connection attempt; the outcome arrives in
            // onConnectionStateChange.
            gatt = device.connectGatt(context, false, callback);
            // connectGatt can return null, in which case the link fails at once and the queue is
            // dropped.
            if (gatt == null) {
                dropConnection();
            }
        } else if (servicesDiscovered) {
            // If services are not yet discovered, the operation waits and onServicesDiscovered
            // runs it.
            runCurrent();
        }
        // Otherwise the link is still being set up; the operation runs once services are discovered.
    }

    private void runCurrent() {
        // Restarts the timeout so the operation's full budget counts from the moment it executes,
        // not from when connecting began.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, running.getTimeout());
        BluetoothOperation operation = running;
        operation.execute(gatt);
        // An operation that expects no GATT callback counts as successful as soon as execute
        // returns.
        if (!operation.needsCallback()) {
            complete(operation, true);
        }
    }

    /**
     * Ends the running operation and starts the next one. A failure while the link is being set up
     * fails the connection.
     */
    private void complete(BluetoothOperation operation, boolean success) {
        // Ignores late completions, such as a GATT callback arriving after a timeout already ended
        // that operation.
        if (operation == null || operation != running) {
            return;
        }
        handler.removeCallbacks(timeout);
        running = null;
        // During setup any failure tears down the link and the remaining queue, and each success
        // brings onConnected one step closer.
        if (setupRemaining > 0) {
            if (!success) {
                dropConnection();
                return;
            }
            setupRemaining--;
            if (setupRemaining == 0) {
                notifyConnected();
            }
        }
        // After setup a failed operation does not stop the queue; the next one starts.
        next();
    }

    /**
     * Ends the link after it was lost or failed, and reports the disconnection.
     */
    private void dropConnection() {
        // Unlike closeGatt alone, this also drops pending work and tells every BleEventListener,
        // so it is the path for errors and remote disconnects.
        closeGatt();
        clearQueue();
        notifyDisconnected();
    }

    private void closeGatt() {
        // The running operation is abandoned without completion; callbacks from the closed
        // BluetoothGatt are then ignored because they no longer match gatt.
        handler.removeCallbacks(timeout);
        running = null;
        servicesDiscovered = false;
        setupRemaining = 0;
        if (gatt != null) {
            // disconnect ends the link and close releases the BluetoothGatt; gatt is then nulled
            // so the next operation opens a fresh link.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private void notifyConnected() {
        DebugLog.printLog(Log.INFO, TAG, "Connected");
        // Runs on the main thread before next() is called, so the queue waits until every listener
        // returns.
        for (BleEventListener listener : eventListeners.values()) {
            listener.onConnected();
        }
    }

    private void notifyDisconnected() {
        DebugLog.printLog(Log.INFO, TAG, "Disconnected");
        for (BleEventListener listener : eventListeners.values()) {
            listener.onDisconnected();
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            // Bluetooth delivers these callbacks off the main thread, so each is reposted to the
            // handler, where all link state lives.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops events from a link that was closed or replaced since the callback was
                    // raised.
                    if (g != gatt) {
                        return;
                    }
                    DebugLog.printLog(Log.DEBUG, TAG, "onConnectionStateChange " + newState + ", " + GattUtils.statusToString(status));
                    // Only a successful connect moves on to service discovery; every other state
                    // or status, including a later remote disconnect, ends the link and reports
                    // it.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!gatt.discoverServices()) {
                            dropConnection();
                        }
                    } else {
                        dropConnection();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    DebugLog.printLog(Log.DEBUG, TAG, "onServicesDiscovered " + GattUtils.statusToString(status));
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        dropConnection();
                    } else {
                        servicesDiscovered = true;
                        // The operation that opened the link is still waiting; runCurrent executes
                        // it with a fresh timeout.
                        if (running != null) {
                            runCurrent();
                        } else {
                            next();
                        }
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A callback that does not match the running operation's type is ignored.
                    if (g != gatt || !(running instanceof ReadCharacteristicOperation)) {
                        return;
                    }
                    ReadCharacteristicOperation operation = (ReadCharacteristicOperation) running;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        operation.onCharacteristicRead(characteristic);
                    } else {
                        DebugLog.printLog(Log.ERROR, TAG, "Read failed: " + GattUtils.statusToString(status));
                    }
                    // The operation only sees the characteristic on success; either way it is
                    // completed so the queue advances.
                    complete(operation, status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || !(running instanceof WriteCharacteristicOperation)) {
                        return;
                    }
                    WriteCharacteristicOperation operation = (WriteCharacteristicOperation) running;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        operation.onCharacteristicWrite(characteristic);
                    } else {
                        DebugLog.printLog(Log.ERROR, TAG, "Write failed: " + GattUtils.statusToString(status));
                    }
                    complete(operation, status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a running SetNotificationOperation is completed by a descriptor write;
                    // the descriptor itself is not passed on.
                    if (g != gatt || !(running instanceof SetNotificationOperation)) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        DebugLog.printLog(Log.ERROR, TAG, "Descriptor write failed: " + GattUtils.statusToString(status));
                    }
                    complete(running, status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt g, final int rssi, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || !(running instanceof ReadRssiOperation)) {
                        return;
                    }
                    ReadRssiOperation operation = (ReadRssiOperation) running;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        operation.onRssiRead(rssi);
                    } else {
                        DebugLog.printLog(Log.ERROR, TAG, "RSSI read failed: " + GattUtils.statusToString(status));
                    }
                    complete(operation, status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Looked up by UUID alone, so one listener serves that characteristic for any device,
            // told apart by the address passed along.
            CharacteristicListener listener = characteristicListeners.get(characteristic.getUuid());
            if (listener != null) {
                listener.onCharacteristicChanged(g.getDevice().getAddress(), characteristic);
            }
        }
    };
}
