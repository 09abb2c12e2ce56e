/*
 * Bound Android service whose public API spans device registration and SDK reset, access-device
 * tokens, syntheses and key lookups, key fetch and update calls, NFC and BLE listener
 * registration, error handlers and vehicle connection state. Results come back either as return
 * values or through callback interfaces. onBind and the synchronized syncSyntheses are the only
 * places where this class adds behaviour of its own.
 */
package com.callebex.sdk.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.callebex.sdk.service.callback.CompletionCallback;
import com.callebex.sdk.service.callback.DetailCallback;
import com.callebex.sdk.service.callback.DoneCallback;
import com.callebex.sdk.service.callback.ItemCallback;
import com.callebex.sdk.service.callback.ListCallback;
import com.callebex.sdk.service.callback.StatusCallback;
import com.callebex.sdk.service.callback.UpdateCallback;
import com.callebex.sdk.service.constant.ServerEnvironment;
import com.callebex.sdk.service.listeners.AbstractErrorListener;
import com.callebex.sdk.service.listeners.AbstractVehicleDataHandler;
import com.callebex.sdk.service.listeners.DefaultVehicleDataListener;
import com.callebex.sdk.service.listeners.ErrorAdapter;
import com.callebex.sdk.service.listeners.ProgressListener;
import com.callebex.sdk.service.listeners.StateListener;
import com.callebex.sdk.service.listeners.VehicleDataAdapter;
import com.callebex.sdk.service.connection.ConnectionState;
import com.callebex.sdk.service.callbacks.ResultCallback;
import com.callebex.sdk.service.callbacks.SessionCallback;
import com.callebex.sdk.service.records.DeviceInfo;
import com.callebex.sdk.service.records.KeyInfo;
import com.callebex.sdk.service.model.SessionInfo;
import com.callebex.sdk.service.model.VehicleData;
import com.callebex.sdk.service.model.VehicleStatus;
import com.callebex.sdk.service.commandcallbacks.CommandCallback;

import java.util.List;

/**
 * Every override here only forwards to CalleBexService2, so the behaviour lives there. The
 * CalleBexListener methods are fulfilled by the same forwarding.
 */
public class CalleBexService extends CalleBexService2 implements CalleBexListener {

    /**
     * Created once along with the service, so every bind receives this same instance, and being
     * final it can never be null when onBind returns it.
     */
    private final LocalBinder binder = new LocalBinder();

    /**
     * Declares no members of its own, so a bound client receives a plain Binder subclass.
     */
    public class LocalBinder extends Binder {}

    @Override
    public IBinder onBind(Intent intent) {
        // The intent is not examined, so bindings made with different intents share one binder.
        return binder;
    }

    @Override
    public void configureEnvironment2(ServerEnvironment serverEnvironment) {
        super.configureEnvironment2(serverEnvironment);
    }

    @Override
    public void registerDevice(final DeviceInfo deviceInfo, final CompletionCallback callback) {
        super.registerDevice(deviceInfo, callback);
    }

    @Override
    public void resetSdk() {
        super.resetSdk();
    }

    @Override
    public String getAccessDeviceToken() {
        return super.getAccessDeviceToken();
    }

    @Override
    public String fetchAccessDeviceToken(boolean forceFetchAccessDeviceToken) {
        return super.fetchAccessDeviceToken(forceFetchAccessDeviceToken);
    }

    /**
     * Synchronous counterpart of listSynthesesForKey below, which hands the same element type,
     * VehicleData, to a ResultCallback instead of returning it.
     */
    @Override
    public List<VehicleData> getSynthesesForKey(SessionInfo keyInfo) {
        return super.getSynthesesForKey(keyInfo);
    }

    @Override
    public void listSynthesesForKey(SessionInfo keyInfo, ResultCallback<List<VehicleData>> getVehicleDataCallback) {
        super.listSynthesesForKey(keyInfo, getVehicleDataCallback);
    }

    @Override
    public VehicleStatus getKeyDetails(SessionInfo keyInfo) {
        return super.getKeyDetails(keyInfo);
    }

    /**
     * The boolean comes straight from the superclass; unregisterNfcListener takes only the int
     * key, so the key used here is what identifies this registration later.
     */
    @Override
    public boolean registerNfcListener(int key, CommandCallback callback) {
        return super.registerNfcListener(key, callback);
    }

    @Override
    public boolean unregisterNfcListener(int key) {
        return super.unregisterNfcListener(key);
    }

    /**
     * Both lookup values are passed on unchanged; vehicleId is a boxed Long, so a null id reaches
     * the superclass as null.
     */
    @Override
    public SessionInfo findKey(Long vehicleId, String licensePlate) {
        return super.findKey(vehicleId, licensePlate);
    }

    @Override
    public boolean isAuthenticated() {
        return super.isAuthenticated();
    }

    /**
     * fetchKey, updateKey, endKey and requestBitmap all take a KeyInfo, but their callbacks report
     * a SessionInfo, and each of those callback types also inherits onResult with an HttpStatus
     * and an ErrorCode.
     */
    @Override
    public void fetchKey(KeyInfo keyInfo, ItemCallback callback) {
        super.fetchKey(keyInfo, callback);
    }

    @Override
    public void updateKey(KeyInfo keyInfo, UpdateCallback updateCallback) {
        super.updateKey(keyInfo, updateCallback);
    }

    @Override
    public void endKey(KeyInfo keyInfo, DetailCallback detailCallback) {
        super.endKey(keyInfo, detailCallback);
    }

    @Override
    public void requestBitmap(KeyInfo keyInfo, StatusCallback callback) {
        super.requestBitmap(keyInfo, callback);
    }

    @Override
    public void listKeys(ListCallback listCallback) {
        super.listKeys(listCallback);
    }

    /**
     * Being synchronized, this override makes concurrent callers wait on the service instance
     * until the superclass call returns, so two syncs started through this class never overlap; no
     * other method here takes that lock.
     */
    @Override
    public synchronized void syncSyntheses(DoneCallback callback) {
        super.syncSyntheses(callback);
    }

    @Override
    public void registerErrorAdapter(ErrorAdapter errorAdapter) {
        super.registerErrorAdapter(errorAdapter);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Part of CalleBexListener; the error listener is handed to the superclass unchanged.
     */
    @Override
    public void onErrorCode(AbstractErrorListener errorListener) {
        super.onErrorCode(errorListener);
    }

    /**
     * Same keyed pattern as the NFC pair above, but with a StateListener; unregisterBleListener
     * needs only the int key.
     */
    @Override
    public boolean registerBleListener(int key, StateListener handler) {
        return super.registerBleListener(key, handler);
    }

    @Override
    public boolean unregisterBleListener(int key) {
        return super.unregisterBleListener(key);
    }

    /**
     * This and the next two methods also fulfil CalleBexListener. The flag and the handler go to
     * the superclass unchanged.
     */
    @Override
    public void onStatusChanged(boolean status, AbstractVehicleDataHandler handler) {
        super.onStatusChanged(status, handler);
    }

    @Override
    public void onLockChanged(boolean status, VehicleDataAdapter adapter) {
        super.onLockChanged(status, adapter);
    }

    @Override
    public void onPowerChanged(boolean status, DefaultVehicleDataListener listener) {
        super.onPowerChanged(status, listener);
    }

    /**
     * Takes a SessionCallback from the callbacks package rather than one of the callback-package
     * types used by the key calls above.
     */
    @Override
    public void fetchSession(SessionInfo keyInfo, SessionCallback sessionCallback) {
        super.fetchSession(keyInfo, sessionCallback);
    }

    @Override
    public void subscribeVehicleData(ProgressListener progressListener) {
        super.subscribeVehicleData(progressListener);
    }

    @Override
    public void stopBleScan() {
        super.stopBleScan();
    }

    @Override
    public boolean isConnectedToVehicle() {
        return super.isConnectedToVehicle();
    }

    @Override
    public boolean isBleSessionActive() {
        return super.isBleSessionActive();
    }

    /**
     * Part of CalleBexListener; returns whatever ConnectionState the superclass reports.
     */
    @Override
    public ConnectionState getCurrentVehicle() {
        return super.getCurrentVehicle();
    }

    @Override
    public VehicleData getActiveKey() {
        // Returns VehicleData, the same type as the syntheses lists, rather than a SessionInfo or
        // KeyInfo.
        return super.getActiveKey();
    }
}
