/*
 * Plain vehicle bean holding an id and plate, descriptive strings, a category and a fuel type from
 * enums, seat, door, year and mileage counts, and dailyRate and deposit as Longs. All fields are
 * reference types and null until set. It is Serializable but not Parcelable, so a parceled
 * KiwyAssignation or KiwyReservation carries it as a Java-serialized value.
 */
package com.callebex.reservation.sdk.service.pojo;

import java.io.Serializable;
import com.callebex.reservation.sdk.service.pojo.types.FuelType;
import com.callebex.reservation.sdk.service.pojo.types.VehicleCategory;

/**
 * A vehicle as the app sees it.
 */
public class KiwyVehicle implements Serializable
{
  private Long vehicleId;
  private String licensePlate;
  private String make;
  private String model;
  /**
   * Java serialization writes enum constants by name, so renaming or removing a VehicleCategory or
   * FuelType constant breaks reading vehicles serialized before; the numeric codes play no part
   * there.
   */
  private VehicleCategory category;
  private FuelType fuelType;
  private String color;
  private String transmission;
  private String name;
  /**
   * Boxed Integers keep null apart from 0, so an unknown count is not read as zero.
   */
  private Integer seats;
  private Integer doors;
  private Integer year;
  private Integer mileage;
  private Long dailyRate;
  private Long deposit;

  /**
   * Changing this value makes vehicles serialized under the old value fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  public Long getVehicleId()
  {
    return vehicleId;
  }

  public void setVehicleId( Long vehicleId )
  {
    this.vehicleId = vehicleId;
  }

  public String getLicensePlate()
  {
    return licensePlate;
  }

  public void setLicensePlate( String licensePlate )
  {
    this.licensePlate = licensePlate;
  }

  public String getMake()
  {
    return make;
  }

  public void setMake( String make )
  {
    this.make = make;
  }

  public String getModel()
  {
    return model;
  }

  public void setModel( String model )
  {
    this.model = model;
  }

  public VehicleCategory getCategory()
  {
    return category;
  }

  public void setCategory( VehicleCategory category )
  {
    this.category = category;
  }

  public FuelType getFuelType()
  {
    return fuelType;
  }

  public void setFuelType( FuelType fuelType )
  {
    this.fuelType = fuelType;
  }

  public String getColor()
  {
    return color;
  }

  public void setColor( String color )
  {
    this.color = color;
  }

  public String getTransmission()
  {
    return transmission;
  }

  public void setTransmission( String transmission )
  {
    this.transmission = transmission;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public Integer getSeats()
  {
    return seats;
  }

  public void setSeats( Integer seats )
  {
    this.seats = seats;
  }

  public Integer getDoors()
  {
    return doors;
  }

  public void setDoors( Integer doors )
  {
    this.doors = doors;
  }

  public Integer getYear()
  {
    return year;
  }

  public void setYear( Integer year )
  {
    this.year = year;
  }

  public Integer getMileage()
  {
    return mileage;
  }

  public void setMileage( Integer mileage )
  {
    this.mileage = mileage;
  }

  public Long getDailyRate()
  {
    return dailyRate;
  }

  public void setDailyRate( Long dailyRate )
  {
    this.dailyRate = dailyRate;
  }

  public Long getDeposit()
  {
    return deposit;
  }

  public void setDeposit( Long deposit )
  {
    this.deposit = deposit;
  }
}
