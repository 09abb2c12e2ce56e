/*
 * Bundles an id, a start and end time, confirmed and cancelled flags, a station and a vehicle into
 * one mutable bean. It can be passed between Android components as a Parcelable or written through
 * Java serialization. writeToParcel and the Parcel constructor must walk the fields in one fixed
 * order.
 */
package com.callebex.reservation.sdk.service.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import org.joda.time.DateTime;

/**
 * A vehicle assigned to a station for a period, which can be reserved.
 */
public class KiwyAssignation implements Parcelable, Serializable
{
  private Long id;
  private DateTime start;
  private DateTime end;
  private boolean confirmed;
  private boolean cancelled;
  private KiwyStation station;
  private KiwyVehicle vehicle;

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

  public boolean getConfirmed()
  {
    return confirmed;
  }

  public void setConfirmed( boolean confirmed )
  {
    this.confirmed = confirmed;
  }

  public boolean getCancelled()
  {
    return cancelled;
  }

  public void setCancelled( boolean cancelled )
  {
    this.cancelled = cancelled;
  }

  public KiwyStation getStation()
  {
    return station;
  }

  public void setStation( KiwyStation station )
  {
    this.station = station;
  }

  public KiwyVehicle getVehicle()
  {
    return vehicle;
  }

  public void setVehicle( KiwyVehicle vehicle )
  {
    this.vehicle = vehicle;
  }

  public KiwyAssignation()
  {
  }

  /**
   * Restores the fields in the order KiwyAssignation#writeToParcel writes them.
   */
  protected KiwyAssignation( Parcel in )
  {
    // The class's own loader is handed to readValue so that the nested app classes in the parcel
    // can be resolved on read.
    ClassLoader loader = KiwyAssignation.class.getClassLoader();
    id = (Long) in.readValue( loader );
    start = (DateTime) in.readValue( loader );
    end = (DateTime) in.readValue( loader );
    // writeToParcel boxes the primitive flags, so for parcels it wrote these values are never null
    // and unboxing cannot fail.
    confirmed = (Boolean) in.readValue( loader );
    cancelled = (Boolean) in.readValue( loader );
    station = (KiwyStation) in.readValue( loader );
    vehicle = (KiwyVehicle) in.readValue( loader );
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
    // A new field needs a write here and a read at the same position in the Parcel constructor; a
    // mismatch casts values to the wrong type and throws ClassCastException.
    dest.writeValue( id );
    dest.writeValue( start );
    dest.writeValue( end );
    dest.writeValue( confirmed );
    dest.writeValue( cancelled );
    dest.writeValue( station );
    dest.writeValue( vehicle );
  }

  /**
   * Android finds this public static field by the name CREATOR to rebuild instances from a parcel;
   * createFromParcel hands off to the protected constructor.
   */
  public static final Creator<KiwyAssignation> CREATOR = new Creator<KiwyAssignation>()
  {
    @Override
    public KiwyAssignation createFromParcel( Parcel in )
    {
      return new KiwyAssignation( in );
    }

    @Override
    public KiwyAssignation[] newArray( int size )
    {
      return new KiwyAssignation[size];
    }
  };
}
