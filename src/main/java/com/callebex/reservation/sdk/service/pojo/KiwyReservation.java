/*
 * Bundles a reservation's id, code, customer id, Integer status, closed and paid flags, pickup and
 * dropoff data, vehicle, both stations and its time span into one bean. The Parcel path writes and
 * reads all thirteen fields in one fixed order. equals and hashCode rest on id and status alone.
 */
package com.callebex.reservation.sdk.service.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import org.joda.time.DateTime;

/**
 * A reservation as the app sees it. It travels between screens both as a Parcelable and as a
 * Serializable.
 */
public class KiwyReservation implements Parcelable, Serializable
{
  /**
   * Primitive flags default to false; writeValue boxes them, so the Boolean casts on read never
   * see null.
   */
  private boolean closed;
  private Long customerId;
  private String code;
  private boolean paid;
  private Long id;
  private Integer status;
  private KiwyReservationData pickup;
  private KiwyReservationData dropoff;
  private KiwyVehicle vehicle;
  private KiwyStation pickupStation;
  private KiwyStation dropoffStation;
  private DateTime start;
  private DateTime end;

  /**
   * Changing this value makes objects serialized under the old value fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  public boolean getClosed()
  {
    return closed;
  }

  public void setClosed( boolean closed )
  {
    this.closed = closed;
  }

  public Long getCustomerId()
  {
    return customerId;
  }

  public void setCustomerId( Long customerId )
  {
    this.customerId = customerId;
  }

  public String getCode()
  {
    return code;
  }

  public void setCode( String code )
  {
    this.code = code;
  }

  public boolean getPaid()
  {
    return paid;
  }

  public void setPaid( boolean paid )
  {
    this.paid = paid;
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Integer getStatus()
  {
    return status;
  }

  /**
   * Status takes part in equals and hashCode, so changing it on an instance held in a HashSet or
   * used as a HashMap key makes it unfindable there.
   */
  public void setStatus( Integer status )
  {
    this.status = status;
  }

  public KiwyReservationData getPickup()
  {
    return pickup;
  }

  public void setPickup( KiwyReservationData pickup )
  {
    this.pickup = pickup;
  }

  public KiwyReservationData getDropoff()
  {
    return dropoff;
  }

  public void setDropoff( KiwyReservationData dropoff )
  {
    this.dropoff = dropoff;
  }

  public KiwyVehicle getVehicle()
  {
    return vehicle;
  }

  public void setVehicle( KiwyVehicle vehicle )
  {
    this.vehicle = vehicle;
  }

  public KiwyStation getPickupStation()
  {
    return pickupStation;
  }

  public void setPickupStation( KiwyStation pickupStation )
  {
    this.pickupStation = pickupStation;
  }

  public KiwyStation getDropoffStation()
  {
    return dropoffStation;
  }

  public void setDropoffStation( KiwyStation dropoffStation )
  {
    this.dropoffStation = dropoffStation;
  }

  public DateTime getStart()
  {
    return start;
  }

  public void setStart( DateTime start )
  {
    this.start = start;
  }

  public DateTime getEnd()
  {
    return end;
  }

  public void setEnd( DateTime end )
  {
    this.end = end;
  }

  public KiwyReservation()
  {
  }

  /**
   * Restores the fields in the order KiwyReservation#writeToParcel writes them.
   */
  protected KiwyReservation( Parcel in )
  {
    // The class's own loader is handed to readValue so the nested app classes in the parcel can be
    // resolved.
    ClassLoader loader = KiwyReservation.class.getClassLoader();
    closed = (Boolean) in.readValue( loader );
    customerId = (Long) in.readValue( loader );
    code = (String) in.readValue( loader );
    paid = (Boolean) in.readValue( loader );
    id = (Long) in.readValue( loader );
    status = (Integer) in.readValue( loader );
    // KiwyReservationData and KiwyVehicle are only Serializable, so writeValue stores them inside
    // the parcel by Java serialization rather than field by field.
    pickup = (KiwyReservationData) in.readValue( loader );
    dropoff = (KiwyReservationData) in.readValue( loader );
    vehicle = (KiwyVehicle) in.readValue( loader );
    pickupStation = (KiwyStation) in.readValue( loader );
    dropoffStation = (KiwyStation) in.readValue( loader );
    start = (DateTime) in.readValue( loader );
    end = (DateTime) in.readValue( loader );
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel( Parcel dest, int flags )
  {
    // A new field needs a write here and a read at the same position in the Parcel constructor;
    // any mismatch casts values to the wrong type on read.
    dest.writeValue( closed );
    dest.writeValue( customerId );
    dest.writeValue( code );
    dest.writeValue( paid );
    dest.writeValue( id );
    dest.writeValue( status );
    dest.writeValue( pickup );
    dest.writeValue( dropoff );
    dest.writeValue( vehicle );
    dest.writeValue( pickupStation );
    dest.writeValue( dropoffStation );
    dest.writeValue( start );
    dest.writeValue( end );
  }

  /**
   * Android finds this public static field by the name CREATOR to rebuild instances;
   * createFromParcel hands off to the protected constructor.
   */
  public static final Creator<KiwyReservation> CREATOR = new Creator<KiwyReservation>()
  {
    @Override
    public KiwyReservation createFromParcel( Parcel in )
    {
      return new KiwyReservation( in );
    }

    @Override
    public KiwyReservation[] newArray( int size )
    {
      return new KiwyReservation[size];
    }
  };

  /**
   * Two reservations are equal when they have the same id and the same status (the version,
   * raised on every change).
   */
  @Override
  public boolean equals( Object o )
  {
    // instanceof is false for null, so equals(null) returns false without a separate check.
    if( !( o instanceof KiwyReservation ) )
    {
      return false;
    }
    KiwyReservation other = (KiwyReservation) o;
    // Two reservations with the same id and status are equal even when code, dates or stations
    // differ; two with both fields null are equal too.
    return ( id == null ? other.id == null : id.equals( other.id ) )
        && ( status == null ? other.status == null : status.equals( other.status ) );
  }

  @Override
  public int hashCode()
  {
    // Hashes the same two fields equals compares, with null counting as 0; for id 5 and status 2
    // the result is 5 * 31 + 2 = 157.
    return ( id == null ? 0 : id.hashCode() ) * 31 + ( status == null ? 0 : status.hashCode() );
  }
}
