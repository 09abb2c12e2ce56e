/*
 * Holds one station row: id, region id, name, address, coordinates, a timezone text and a
 * capacity. Reservation.getLocation and getSecondaryLocation obtain their Location objects through
 * the station DAO. The class holds no session and loads nothing itself.
 */
package com.callebex.reservation.sdk.model.entity;

/**
 * Row of table STATION (StationDao).
 */
public class Location
{
  private Long id;
  private Long regionId;
  private String name;
  private String address;
  /**
   * Latitude and longitude are separate nullable Doubles, so one can be set while the other is
   * null.
   */
  private Double latitude;
  private Double longitude;
  /**
   * Kept as plain text; nothing here parses or checks it.
   */
  private String timezone;
  /**
   * An Integer, so unboxing a null capacity into an int throws NullPointerException.
   */
  private Integer capacity;

  public Location()
  {
  }

  public Location( Long id, Long regionId, String name, String address, Double latitude, Double longitude, String timezone, Integer capacity )
  {
    this.id = id;
    this.regionId = regionId;
    this.name = name;
    this.address = address;
    this.latitude = latitude;
    this.longitude = longitude;
    this.timezone = timezone;
    this.capacity = capacity;
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Long getRegionId()
  {
    return regionId;
  }

  public void setRegionId( Long regionId )
  {
    this.regionId = regionId;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public String getAddress()
  {
    return address;
  }

  public void setAddress( String address )
  {
    this.address = address;
  }

  public Double getLatitude()
  {
    return latitude;
  }

  public void setLatitude( Double latitude )
  {
    this.latitude = latitude;
  }

  public Double getLongitude()
  {
    return longitude;
  }

  public void setLongitude( Double longitude )
  {
    this.longitude = longitude;
  }

  public String getTimezone()
  {
    return timezone;
  }

  public void setTimezone( String timezone )
  {
    this.timezone = timezone;
  }

  public Integer getCapacity()
  {
    return capacity;
  }

  public void setCapacity( Integer capacity )
  {
    this.capacity = capacity;
  }
}
