/*
 * Maps one row of the Keys table through ActiveAndroid, with _id as the row id and each annotated
 * field as a column, and ties a key to a Vehicle row and a VirtualKey row through foreign-key
 * columns. Both references cascade on update and delete, so removing the vehicle or the virtual
 * key removes the keys that point to them. Besides the linked rows, a key holds scheduled dates,
 * enabled and used flags and two argument strings, read and written through plain accessors before
 * a save.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "Keys", id = "_id")
public class Key extends Model {

    /**
     * OtaId is unique with ROLLBACK on conflict, so saving a second key with an OtaId already
     * stored aborts the write instead of replacing the first row; under SQLite unique rules
     * several null values do not clash.
     */
    @Column(name = "OtaId", onUniqueConflict = Column.ConflictAction.ROLLBACK, unique = true)
    private Long otaId;

    @Column(name = "ExtId")
    private String extId;

    @Column(name = "StartDateScheduled")
    private Date startDateScheduled;

    @Column(name = "EndDateScheduled")
    private Date endDateScheduled;

    @Column(name = "StartDateReal")
    private Date startDateReal;

    @Column(name = "EndDateReal")
    private Date endDateReal;

    @Column(name = "MileageLimit")
    private int mileageLimit;

    /**
     * A newly constructed key starts disabled and unused; rows loaded from the table take the
     * stored values instead.
     */
    @Column(name = "Enabled")
    private boolean enabled = false;

    @Column(name = "Used")
    private boolean used = false;

    @Column(name = "Vehicle", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    private Vehicle vehicle;

    /**
     * Despite the Token column name, this holds the VirtualKey reference, stored as that row's id.
     */
    @Column(name = "Token", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    private VirtualKey virtualKey;

    @Column(name = "keySensitiveArgs")
    private String keySensitiveArgs;

    @Column(name = "keyArgs")
    private String keyArgs;

    public Key() {
        super();
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public Long getOtaId() {
        return otaId;
    }

    public void setOtaId(Long otaId) {
        this.otaId = otaId;
    }

    public Date getStartDateScheduled() {
        return startDateScheduled;
    }

    public void setStartDateScheduled(Date startDateScheduled) {
        this.startDateScheduled = startDateScheduled;
    }

    public Date getEndDateScheduled() {
        return endDateScheduled;
    }

    public void setEndDateScheduled(Date endDateScheduled) {
        this.endDateScheduled = endDateScheduled;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public VirtualKey getVirtualKey() {
        return virtualKey;
    }

    public void setVirtualKey(VirtualKey virtualKey) {
        this.virtualKey = virtualKey;
    }

    public String getKeySensitiveArgs() {
        return keySensitiveArgs;
    }

    public void setKeySensitiveArgs(String keySensitiveArgs) {
        this.keySensitiveArgs = keySensitiveArgs;
    }

    public String getKeyArgs() {
        return keyArgs;
    }

    public void setKeyArgs(String keyArgs) {
        this.keyArgs = keyArgs;
    }
}
