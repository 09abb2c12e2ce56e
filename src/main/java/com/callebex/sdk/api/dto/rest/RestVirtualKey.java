/*
 * Holds the virtual key data sent by the server: two token parts, a Bluetooth name and MAC
 * address, a random value and t2, all as strings. Each binds under its own field name and is read
 * back unchanged through a getter.
 */
package com.callebex.sdk.api.dto.rest;

import com.google.gson.annotations.Expose;

/**
 * Holds virtual key data returned by the server.
 */
public class RestVirtualKey {

  @Expose
  private String tokenPart1;

  @Expose
  private String tokenPart2;

  @Expose
  private String bluetoothName;

  @Expose
  private String bluetoothMacAddress;

  @Expose
  private String random;

  @Expose
  private String t2;


  //--getters---------------------------------------------------------------------------------------------------------

  public String getTokenPart1() {
    return tokenPart1;
  }

  public String getTokenPart2() {
    return tokenPart2;
  }

  public String getBluetoothName() {
    return bluetoothName;
  }

  public String getBluetoothMacAddress() {
    return bluetoothMacAddress;
  }

  public String getRandom() {
    return random;
  }

  public String getT2() {
    return t2;
  }
}
