package com.callebex.reservation.sdk.service.pojo.types;

/**
 * Vehicle category, exchanged with the fleet API by constant name and stored by VehicleDao as
 * its code (see VehicleCategoryConverter).
 */
public enum VehicleCategory
{
  CITY( 1 ),
  COMPACT( 2 ),
  VAN( 3 );

  private final int code;

  VehicleCategory( int code )
  {
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }
}
