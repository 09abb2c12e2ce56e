package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;

/**
 * Holds information the server adds to every answer.
 */
public class RestServerInformation {

  /**
   * Server clock in milliseconds; 0 when the server sent none.
   */
  @Expose
  private long serverTime;

  public long getServerTime() {
    return serverTime;
  }
}
