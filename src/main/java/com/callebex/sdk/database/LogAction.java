/*
 * Records one logged operation in the LogActions table: when it ran, the method and its input, who
 * sent it, the result and success flag, free notes, a sync state and the id of a related key. It
 * only stores values set through its accessors. The key is kept as a bare Long rather than a Key
 * reference, so no foreign key or cascade ties a log entry to its key, and deleting the key leaves
 * its log rows in place holding the old id.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.callebex.sdk.service.status.SyncState;

import java.util.Date;

/**
 * Class representing an action in application log.
 */
@Table(name = "LogActions", id = "_id")
public class LogAction extends Model {

    /**
     * Action date.
     */
    @Column(name = "Date")
    private Date date;

    /**
     * Executed method name.
     */
    @Column(name = "Method")
    private String method;

    /**
     * Parameters passed to {@link #method}.
     */
    @Column(name = "InputParams")
    private String inputParams;

    /**
     * Sender of the action.
     */
    @Column(name = "Sender")
    private String sender;

    /**
     * Result of execution.
     */
    @Column(name = "Result")
    private String result;

    /**
     * Success flags of operation.
     */
    @Column(name = "Success")
    private Boolean success;

    /**
     * Random notes to add
     */
    @Column(name = "Notes")
    private String notes;

    /**
     * Synchronization state.
     */
    @Column(name = "SyncState")
    private SyncState syncState;

    /**
     * Id of the related key.
     */
    @Column(name = "KeyId")
    private Long keyId;

    public String getMethod() {
        return this.method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getInputParams() {
        return this.inputParams;
    }

    public void setInputParams(String params) {
        this.inputParams = params;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getResult() {
        return this.result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Boolean wrapper: null means no outcome was recorded, distinct from an explicit false.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * Saved by enum constant name, so renaming a SyncState constant breaks loading rows already
     * stored.
     */
    public SyncState getSyncState() {
        return syncState;
    }

    public void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }
}
