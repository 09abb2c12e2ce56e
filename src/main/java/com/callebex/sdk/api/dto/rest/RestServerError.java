/*
 * Binds an error body from the server. getError turns the numeric "error" field into an ErrorCode.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.service.constant.ErrorCode;

/**
 * Holds an error returned by the server.
 *
 */
public class RestServerError {

  /**
   * Gson builds this class through its no-argument constructor, so a body without "error" keeps
   * 999 and one without "message" keeps the empty string.
   */
  @Expose
  @SerializedName("error")
  private int errorCode = 999;

  @Expose
  @SerializedName("disconnectDevice")
  private boolean disconnectDevice;

  @Expose
  @SerializedName("message")
  private String message = "";

  @Expose
  private boolean authenticated;

  public ErrorCode getError() {
    return ErrorCode.valueOf(errorCode);
  }

  public boolean isDisconnectDevice() {
    return disconnectDevice;
  }

  public boolean isAuthenticated() {
    return authenticated;
  }
}
