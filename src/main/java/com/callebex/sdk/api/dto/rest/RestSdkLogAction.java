/*
 * Outgoing Gson body for one logged SDK call: id, date, method name, input parameters, sender,
 * result, success flag, notes and key id. It has only setters, and SdkLogRequest sends a list of
 * these.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;

import org.joda.time.DateTime;

/**
 * Holds one logged SDK action sent to the server.
 */
public class RestSdkLogAction {

  @Expose
  private Long id;

  @Expose
  private DateTime date;

  @Expose
  private String method;

  @Expose
  private String inputParams;

  @Expose
  private String sender;

  @Expose
  private String result;

  /**
   * As a primitive, success is always written, false unless set, while unset reference fields are
   * null and Gson omits them by default.
   */
  @Expose
  private boolean success;

  @Expose
  private String notes;

  @Expose
  private Long keyId;

  public void setId(Long id) {
    this.id = id;
  }

  public void setDate(DateTime date) {
    this.date = date;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setInputParams(String inputParams) {
    this.inputParams = inputParams;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public void setKeyId(Long keyId) {
    this.keyId = keyId;
  }
}
