package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;

/**
 * Data of the vehicle time answer: the signed time to write to the vehicle clock.
 */
public class SdkRtcTimeResponse {

  @Expose
  private String time;

  public String getTime() {
    return time;
  }
}
