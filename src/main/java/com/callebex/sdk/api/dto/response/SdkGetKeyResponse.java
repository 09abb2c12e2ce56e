package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.callebex.sdk.api.dto.rest.RestKey;

/**
 * Data of the get key answer.
 */
public class SdkGetKeyResponse {

  @Expose
  private RestKey key;

  public RestKey getKey() {
    return key;
  }
}
