package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;

/**
 * Holds vehicle request data.
 */
public class SdkVehicleRequest {

  /**
   * Page offset.
   */
  @Expose
  private int page;

  /**
   * Page size.
   */
  @Expose
  private int size;
}
