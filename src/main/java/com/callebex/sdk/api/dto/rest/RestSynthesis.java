/*
 * Outgoing Gson body for one synthesis record: an action id, a GPS fix with capture time,
 * coordinates and accuracy, a Bluetooth capture flag, operation and action codes and states as
 * strings, and the raw text. It has setters only and no getters.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;

import org.joda.time.DateTime;

/**
 * Holds one vehicle synthesis sent to the server.
 */
public class RestSynthesis {

  /**
   * Primitive fields are always serialized: actionId, the coordinates and accuracy go out as 0 and
   * bleCaptured as false when never set.
   */
  @Expose
  private int actionId;

  @Expose
  private DateTime gpsCaptureDate;

  @Expose
  private float gpsLatitude;

  @Expose
  private float gpsLongitude;

  @Expose
  private float gpsAccuracy;

  @Expose
  private boolean bleCaptured;

  /**
   * String fields left null are omitted by Gson under its default settings, unlike the primitives
   * above.
   */
  @Expose
  private String operationCode;

  @Expose
  private String operationState;

  @Expose
  private String actionCategory;

  @Expose
  private String actionState;

  @Expose
  private String rawSynthesis;

  public void setActionId(int actionId) {
    this.actionId = actionId;
  }

  public void setGpsCaptureDate(DateTime gpsCaptureDate) {
    this.gpsCaptureDate = gpsCaptureDate;
  }

  public void setGpsLatitude(float gpsLatitude) {
    this.gpsLatitude = gpsLatitude;
  }

  public void setGpsLongitude(float gpsLongitude) {
    this.gpsLongitude = gpsLongitude;
  }

  public void setGpsAccuracy(float gpsAccuracy) {
    this.gpsAccuracy = gpsAccuracy;
  }

  public void setBleCaptured(boolean bleCaptured) {
    this.bleCaptured = bleCaptured;
  }

  public void setOperationCode(String operationCode) {
    this.operationCode = operationCode;
  }

  public void setOperationState(String operationState) {
    this.operationState = operationState;
  }

  public void setActionCategory(String actionCategory) {
    this.actionCategory = actionCategory;
  }

  public void setActionState(String actionState) {
    this.actionState = actionState;
  }

  public void setRawSynthesis(String rawSynthesis) {
    this.rawSynthesis = rawSynthesis;
  }
}
