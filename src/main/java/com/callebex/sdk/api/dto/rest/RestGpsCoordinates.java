/*
 * Read-only Gson target for a position: a capture time plus latitude and longitude as boxed
 * Floats, which stay null when the answer leaves them out.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;

import org.joda.time.DateTime;

/**
 * Holds the last vehicle position returned by the server.
 */
public class RestGpsCoordinates {

  @Expose
  private DateTime captureDate;

  @Expose
  private Float latitude;

  @Expose
  private Float longitude;

  public DateTime getCaptureDate() {
    return captureDate;
  }

  public Float getLatitude() {
    return latitude;
  }

  public Float getLongitude() {
    return longitude;
  }
}
