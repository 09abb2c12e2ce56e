/*
 * Stores each vehicle status capture in the Syntheses table, linked to its Vehicle and optionally
 * a Key, along with the raw status text, action id, sync state, the command run and its result,
 * lock state and GPS fix. The raw text is parsed on demand by a VehicleStatus cached in a
 * non-column field, and getDoorsState falls back to that parser when no lock state was set,
 * caching the answer in the persisted field. Deleting the vehicle cascades to its syntheses, while
 * the key column declares no cascade action.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.callebex.sdk.service.status.LockState;
import com.callebex.sdk.service.status.SyncState;
import com.callebex.sdk.service.model.Command;
import com.callebex.sdk.service.model.ResultCode;
import com.callebex.sdk.vehicle.VehicleStatus;

import java.util.Date;

/**
 * Table managing all vehicle synthesis.
 */
@Table(name = "Syntheses", id = "_id")
public class VehicleSynthesis extends Model {

    /**
     * Vehicle on which get vehicle status.
     */
    @Column(name = "Vehicle", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction
            .CASCADE)
    private Vehicle vehicle;

    /**
     * String representation of vehicle synthesis.
     */
    @Column(name = "RawSynthesis")
    private String rawSynthesis;

    /**
     * Id of the action.
     */
    @Column(name = "ActionId")
    private int actionId;

    /**
     * Synchronization state of vehicle synthesis.
     */
    @Column(name = "SyncState")
    private SyncState syncState;

    /**
     * Last code operation.
     */
    @Column(name = "OperationCode")
    private Command operationCode;

    /**
     * Result of operation code execution.
     */
    @Column(name = "OperationState")
    private ResultCode operationState;

    /**
     * Current state of vehicle lock.
     */
    @Column(name = "DoorsState")
    private LockState doorsState;

    /**
     * GPS latitude
     */
    @Column(name = "GpsLatitude")
    private float gpsLatitude;

    /**
     * GPS longitude
     */
    @Column(name = "GpsLongitude")
    private float gpsLongitude;

    /**
     * accuracy of the collected position
     */
    @Column(name = "GpsAccuracy")
    private float gpsAccuracy;

    /**
     * date of the collect of the position
     */
    @Column(name = "GpsCaptureDate")
    private Date gpsCaptureDate;

    /**
     * variable to know that its a bluetooth sync
     */
    @Column(name = "IsBleCaptured")
    private boolean isBleCaptured;

    /**
     * Parser of {@link #rawSynthesis}, created on first use.
     */
    private VehicleStatus parser;

    /**
     * No ON DELETE or ON UPDATE action is declared here, unlike the vehicle column, so removing a
     * key does not cascade to syntheses that point to it.
     */
    @Column(name = "Key")
    private Key key;

    public String getRawSynthesis() {
        return rawSynthesis;
    }

    public void setRawSynthesis(String rawSynthesis) {
        this.rawSynthesis = rawSynthesis;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public SyncState getSyncState() {
        return syncState;
    }

    public void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Primitive float: a synthesis without a fix reads 0.0, which is also a valid coordinate, so
     * getGpsCaptureDate is the way to tell whether a position was captured.
     */
    public float getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(float gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public float getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(float gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public float getGpsAccuracy() {
        return gpsAccuracy;
    }

    public Date getGpsCaptureDate() {
        return gpsCaptureDate;
    }

    public void setGpsCaptureDate(Date gpsCaptureDate) {
        this.gpsCaptureDate = gpsCaptureDate;
    }

    public boolean isBleCaptured() {
        return isBleCaptured;
    }

    public void setBleCaptured(boolean bleCaptured) {
        isBleCaptured = bleCaptured;
    }

    public Command getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(Command operationCode) {
        this.operationCode = operationCode;
    }

    public ResultCode getOperationState() {
        return operationState;
    }

    public void setOperationState(ResultCode operationState) {
        this.operationState = operationState;
    }

    /**
     * Builds the parser from rawSynthesis on the first call and reuses it afterwards; the parser
     * field is not a column, so it is rebuilt after each load, and a setRawSynthesis after this
     * call does not refresh it, so the raw text must be set first.
     */
    public VehicleStatus getParser() {
        if (parser == null)
            this.parser = new VehicleStatus(rawSynthesis);
        return parser;
    }

    /**
     * Returns the stored lock state when set; otherwise, with raw text present, asks the parser:
     * isLocked true gives LOCKED, false gives ALL_UNLOCKED, and the answer is written into the
     * field so a later save persists it. With neither value it returns null.
     */
    public LockState getDoorsState() {
        if (this.doorsState == null && rawSynthesis != null)
            this.doorsState = getParser().isLocked() ? LockState.LOCKED : LockState.ALL_UNLOCKED;
        return doorsState;
    }

    public void setDoorsState(LockState doorsState) {
        this.doorsState = doorsState;
    }

    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    /**
     * Reads the doorsState field directly, so it never triggers parsing, and leaves out the
     * vehicle, key and GPS accuracy.
     */
    @Override
    public java.lang.String toString() {
        return "VehicleSynthesis{" +
                "rawSynthesis='" + rawSynthesis + '\'' +
                ", actionId=" + actionId +
                ", syncState=" + syncState +
                ", operationCode=" + operationCode +
                ", operationState=" + operationState +
                ", doorsState=" + doorsState +
                ", gpsLatitude=" + gpsLatitude +
                ", gpsLongitude=" + gpsLongitude +
                ", gpsCaptureDate=" + gpsCaptureDate +
                ", isBleCaptured=" + isBleCaptured +
                '}';
    }
}
