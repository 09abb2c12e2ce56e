/*
 * Plain station bean with id, name, address, phone, capacity, latitude and longitude, all boxed
 * and so nullable. It crosses Android components as a Parcelable and also supports Java
 * serialization. KiwyAssignation and KiwyReservation nest it through Parcel.writeValue, which
 * writes it as a Parcelable.
 */
package com.callebex.reservation.sdk.service.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * A station as the app sees it.
 */
public class KiwyStation implements Parcelable, Serializable
{
  private Long id;
  private String name;
  private String address;
  private String phone;
  private Integer capacity;
  private Double latitude;
  private Double longitude;

  /**
   * Changing this value makes objects serialized under the old value fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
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

  public String getPhone()
  {
    return phone;
  }

  public void setPhone( String phone )
  {
    this.phone = phone;
  }

  public Integer getCapacity()
  {
    return capacity;
  }

  public void setCapacity( Integer capacity )
  {
    this.capacity = capacity;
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

  public KiwyStation()
  {
  }

  /**
   * Restores the fields in the order KiwyStation#writeToParcel writes them.
   */
  protected KiwyStation( Parcel in )
  {
    // writeValue records nulls with a type tag, so unset fields come back null rather than 0 or
    // empty.
    ClassLoader loader = KiwyStation.class.getClassLoader();
    id = (Long) in.readValue( loader );
    name = (String) in.readValue( loader );
    address = (String) in.readValue( loader );
    phone = (String) in.readValue( loader );
    capacity = (Integer) in.readValue( loader );
    latitude = (Double) in.readValue( loader );
    longitude = (Double) in.readValue( loader );
  }

  @Override
  public int describeContents()
  {
    // 0 because no file descriptors are written into the parcel.
    return 0;
  }

  @Override
  public void writeToParcel( Parcel dest, int flags )
  {
    // A new field needs a write here and a read at the same position in the Parcel constructor, or
    // values are cast to the wrong type on read.
    dest.writeValue( id );
    dest.writeValue( name );
    dest.writeValue( address );
    dest.writeValue( phone );
    dest.writeValue( capacity );
    dest.writeValue( latitude );
    dest.writeValue( longitude );
  }

  /**
   * Android finds this public static field by the name CREATOR; createFromParcel hands off to the
   * protected constructor.
   */
  public static final Creator<KiwyStation> CREATOR = new Creator<KiwyStation>()
  {
    @Override
    public KiwyStation createFromParcel( Parcel in )
    {
      return new KiwyStation( in );
    }

    @Override
    public KiwyStation[] newArray( int size )
    {
      return new KiwyStation[size];
    }
  };
}
