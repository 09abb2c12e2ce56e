package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;
import com.callebex.sdk.api.dto.rest.RestSynthesis;

import java.util.List;

/**
 * Holds the vehicle syntheses of one key sent to the server.
 */
public class SdkSendSynthesisRequest {

  @Expose
  private Long otaId;

  @Expose
  private List<RestSynthesis> syntheses;

  public void setOtaId(Long otaId) {
    this.otaId = otaId;
  }

  public void setSyntheses(List<RestSynthesis> syntheses) {
    this.syntheses = syntheses;
  }
}
