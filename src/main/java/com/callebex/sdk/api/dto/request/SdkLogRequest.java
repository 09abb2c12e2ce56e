package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;
import com.callebex.sdk.api.dto.rest.RestSdkLogAction;

import java.util.List;

/**
 * Holds the logged SDK actions sent to the server.
 */
public class SdkLogRequest {

  @Expose
  private List<RestSdkLogAction> logActions;

  public void setLogActions(List<RestSdkLogAction> logActions) {
    this.logActions = logActions;
  }
}
