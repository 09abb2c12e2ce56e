/*
 * Builds the JSON body of a key request from a KeyInfo record. The constructor copies seven
 * KeyInfo values into exposed fields. The vehicle syntheses are attached separately through the
 * setter, and the getters read back the external and numeric identifiers. SerializedName fixes
 * each JSON key, so otaId is sent as "id" and vehicleSynthesisList as "syntheses".
 */
package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestSynthesis;
import com.callebex.sdk.service.records.KeyInfo;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Holds key request data.
 */
public class SdkKeyRequest {

  /**
   * External key identifier.
   */
  @Expose
  @SerializedName("extId")
  private String extId;

  /**
   * Unique key identifier.
   */
  @Expose
  @SerializedName("id")
  private Long otaId;

  /**
   * Key begin of validity.
   */
  @Expose
  @SerializedName("beginDate")
  private DateTime beginDate;

  /**
   * Key end of validity.
   */
  @Expose
  @SerializedName("endDate")
  private DateTime endDate;

  /**
   * External vehicle identifier.
   */
  @Expose
  @SerializedName("vehicleExtId")
  private String vehicleExtId;

  /**
   * Vehicle syntheses.
   */
  @Expose
  @SerializedName("syntheses")
  private List<RestSynthesis> vehicleSynthesisList;

  /**
   * Key enable.
   */
  @Expose
  @SerializedName("enableNow")
  private Boolean enableNow;

  @Expose
  @SerializedName("security")
  private String security;


  //--constructor-----------------------------------------------------------------------------------------------------

  public SdkKeyRequest(KeyInfo createKeyInfo) {
    // With a null KeyInfo, no field is filled here and each keeps its null default instead of
    // throwing.
    if (createKeyInfo != null) {
      beginDate = createKeyInfo.getValidUntil();
      endDate = createKeyInfo.getValidFrom();
      extId = createKeyInfo.getToken();
      otaId = createKeyInfo.getMileage();
      vehicleExtId = createKeyInfo.getVin();
      enableNow = createKeyInfo.getEnabled();
      security = createKeyInfo.getSerial();
    }
  }

  //--accessors-------------------------------------------------------------------------------------------------------


  public void setVehicleSynthesisList(List<RestSynthesis> vehicleSynthesisList) {
    // The list reference is stored as given, not copied, so later changes the caller makes to it
    // show up in the request.
    this.vehicleSynthesisList = vehicleSynthesisList;
  }

  public String getExtId() {
    return extId;
  }

  public Long getOtaId() {
    return otaId;
  }
}
