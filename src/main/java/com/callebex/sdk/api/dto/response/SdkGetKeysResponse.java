package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.callebex.sdk.api.dto.rest.RestKey;

import java.util.List;

/**
 * Data of the key list answer; "keys" holds one key object or an array of them.
 */
public class SdkGetKeysResponse {

  @Expose
  private List<RestKey> keys;

  public List<RestKey> getKeys() {
    return keys;
  }

  public void setKeys(List<RestKey> keys) {
    this.keys = keys;
  }
}
