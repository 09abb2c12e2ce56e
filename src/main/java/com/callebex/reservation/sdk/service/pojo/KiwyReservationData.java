/*
 * Plain Serializable bean holding a price, a fee and a start and end time, all boxed and null
 * until set. It has no Parcelable support of its own, so KiwyReservation carries it through a
 * parcel by Java serialization.
 */
package com.callebex.reservation.sdk.service.pojo;

import java.io.Serializable;
import org.joda.time.DateTime;

/**
 * Requested or real data of a reservation: its period, distance and fuel consumption.
 */
public class KiwyReservationData implements Serializable
{
  private Double price;
  private Double fee;
  private DateTime start;
  private DateTime end;

  private static final long serialVersionUID = 1L;

  public Double getPrice()
  {
    return price;
  }

  public void setPrice( Double price )
  {
    this.price = price;
  }

  public Double getFee()
  {
    return fee;
  }

  public void setFee( Double fee )
  {
    this.fee = fee;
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
}
