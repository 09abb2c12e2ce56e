package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.callebex.sdk.api.dto.rest.RestServerError;
import com.callebex.sdk.api.dto.rest.RestServerInformation;

/**
 * Envelope of every key server answer: the error block, the server information and the data of
 * the call.
 *
 * @param <T> type of the data
 */
public class SdkCommonResponse<T> {

  @Expose
  private RestServerError serverError;

  @Expose
  private RestServerInformation serverInformation;

  @Expose
  private T data;

  public RestServerError getServerError() {
    return serverError;
  }

  public RestServerInformation getServerInformation() {
    return serverInformation;
  }

  public T getData() {
    return data;
  }
}
