package com.callebex.reservation.sdk.service.pojo.types;

/**
 * Energy of a vehicle, exchanged with the fleet API by constant name and stored by VehicleDao as
 * its code (see FuelTypeConverter).
 */
public enum FuelType
{
  FUEL( 1 ),
  ELECTRIC( 2 );

  private final int code;

  FuelType( int code )
  {
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }
}
