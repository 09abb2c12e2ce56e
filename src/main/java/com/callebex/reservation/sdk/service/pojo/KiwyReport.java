/*
 * Plain mutable bean with an id, four Long figures (amount, count, distance, duration) and a
 * free-text note. Every field is boxed, so each stays null until set, and the accessors store and
 * return values without validation or conversion. It is neither Parcelable nor Serializable.
 */
package com.callebex.reservation.sdk.service.pojo;

/**
 * A damage report of a vehicle.
 */
public class KiwyReport
{
  private Long id;
  private Long amount;
  private Long count;
  private Long distance;
  private Long duration;
  private String note;

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Long getAmount()
  {
    return amount;
  }

  public void setAmount( Long amount )
  {
    this.amount = amount;
  }

  public Long getCount()
  {
    return count;
  }

  public void setCount( Long count )
  {
    this.count = count;
  }

  public Long getDistance()
  {
    return distance;
  }

  public void setDistance( Long distance )
  {
    this.distance = distance;
  }

  public Long getDuration()
  {
    return duration;
  }

  public void setDuration( Long duration )
  {
    this.duration = duration;
  }

  public String getNote()
  {
    return note;
  }

  public void setNote( String note )
  {
    this.note = note;
  }
}
