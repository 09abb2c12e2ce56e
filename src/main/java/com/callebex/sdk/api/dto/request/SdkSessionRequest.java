/*
 * Carries the data for a session request. The constructor fills apiKey, deviceToken and secretKey
 * from a DeviceInfo, and locale and pushDeviceId are set through setters. With no SerializedName,
 * each exposed field goes out under its own field name.
 */
package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;
import com.callebex.sdk.service.records.DeviceInfo;

/**
 * Holds session request data.
 */
public class SdkSessionRequest {

  @Expose
  private String apiKey;

  @Expose
  private String deviceToken;

  @Expose
  private String secretKey;

  @Expose
  private String locale;

  @Expose
  private String userExtId;

  @Expose
  private String pushDeviceId;


  @Expose
  private String deviceUuid;

  @Expose
  private Long userId;

  @Expose
  private String tokenApi;

  @Expose
  private String appId;

  @Expose
  private String secretResponse;

  @Expose
  private String deviceRsaPublicKey;


  //--constructor-----------------------------------------------------------------------------------------------------

  public SdkSessionRequest(DeviceInfo createDeviceInfo) {
    // A null DeviceInfo leaves these three fields null instead of throwing.
    if (createDeviceInfo != null) {
      apiKey = createDeviceInfo.getAlias();
      deviceToken = createDeviceInfo.getSerialNumber();
      secretKey = createDeviceInfo.getModel();
    }
  }

  //--setters---------------------------------------------------------------------------------------------------------


  public void setLocale(String locale) {
    // The locale is stored as given, with no format check.
    this.locale = locale;
  }

  public void setPushDeviceId(String pushDeviceId) {
    this.pushDeviceId = pushDeviceId;
  }
}
