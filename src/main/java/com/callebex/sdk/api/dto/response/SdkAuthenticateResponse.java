package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;

/**
 * Data of the authenticate answer: the token that signs the later requests.
 */
public class SdkAuthenticateResponse {

  @Expose
  private String token;

  public String getToken() {
    return token;
  }
}
