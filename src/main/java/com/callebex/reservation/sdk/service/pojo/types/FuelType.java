package com.callebex.reservation.sdk.service.pojo.types;

/**
 * Energy of a vehicle, exchanged with the fleet API by constant name and stored by VehicleDao as
 * its code (see FuelTypeConverter).
 */
public enum FuelType
{
  PETROL( 1 ),
  DIESEL( 2 ),
  ELECTRIC( 3 ),
  HYBRID( 4 );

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
