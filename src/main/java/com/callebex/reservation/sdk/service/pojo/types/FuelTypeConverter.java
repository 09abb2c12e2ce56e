package com.callebex.reservation.sdk.service.pojo.types;

/**
 * Turns a {@link FuelType} into the integer stored in the database and back. A code that matches no
 * constant reads back as null.
 */
public class FuelTypeConverter
{
  public int toDatabaseValue( FuelType value )
  {
    return value.getCode();
  }

  public FuelType fromDatabaseValue( int code )
  {
    for( FuelType value : FuelType.values() )
    {
      if( value.getCode() == code )
      {
        return value;
      }
    }
    return null;
  }
}
