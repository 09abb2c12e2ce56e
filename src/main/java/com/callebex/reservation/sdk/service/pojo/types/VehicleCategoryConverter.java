package com.callebex.reservation.sdk.service.pojo.types;

/**
 * Turns a {@link VehicleCategory} into the integer stored in the database and back. A code that matches no
 * constant reads back as null.
 */
public class VehicleCategoryConverter
{
  public int toDatabaseValue( VehicleCategory value )
  {
    return value.getCode();
  }

  public VehicleCategory fromDatabaseValue( int code )
  {
    for( VehicleCategory value : VehicleCategory.values() )
    {
      if( value.getCode() == code )
      {
        return value;
      }
    }
    return null;
  }
}
