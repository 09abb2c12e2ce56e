/*
 * Plain bean with start and end times, user and vehicle ids, and text fields for payment method,
 * status, notes, pickup and dropoff locations, promo code and currency. No value is checked or
 * converted. It has no equals, hashCode, Parcelable or Serializable support, so instances compare
 * by identity and cannot go into a Bundle directly.
 */
package com.callebex.reservation.sdk.service.pojo;

import org.joda.time.DateTime;

/**
 * A reservation in the planning of a vehicle, with the user who holds it.
 */
public class Reservation
{
  private DateTime startTime;
  private DateTime endTime;
  /**
   * Holds only the ids, not KiwyUser or KiwyVehicle objects.
   */
  private Long userId;
  private Long vehicleId;
  private String paymentMethod;
  /**
   * Status is free text here, unlike the Integer status of KiwyReservation.
   */
  private String status;
  private String notes;
  private String dropoffLocation;
  private String promoCode;
  private String pickupLocation;
  private String currency;

  public DateTime getStartTime()
  {
    return startTime;
  }

  public void setStartTime( DateTime startTime )
  {
    this.startTime = startTime;
  }

  public DateTime getEndTime()
  {
    return endTime;
  }

  public void setEndTime( DateTime endTime )
  {
    this.endTime = endTime;
  }

  public Long getUserId()
  {
    return userId;
  }

  public void setUserId( Long userId )
  {
    this.userId = userId;
  }

  public Long getVehicleId()
  {
    return vehicleId;
  }

  public void setVehicleId( Long vehicleId )
  {
    this.vehicleId = vehicleId;
  }

  public String getPaymentMethod()
  {
    return paymentMethod;
  }

  public void setPaymentMethod( String paymentMethod )
  {
    this.paymentMethod = paymentMethod;
  }

  public String getStatus()
  {
    return status;
  }

  public void setStatus( String status )
  {
    this.status = status;
  }

  public String getNotes()
  {
    return notes;
  }

  public void setNotes( String notes )
  {
    this.notes = notes;
  }

  public String getDropoffLocation()
  {
    return dropoffLocation;
  }

  public void setDropoffLocation( String dropoffLocation )
  {
    this.dropoffLocation = dropoffLocation;
  }

  public String getPromoCode()
  {
    return promoCode;
  }

  public void setPromoCode( String promoCode )
  {
    this.promoCode = promoCode;
  }

  public String getPickupLocation()
  {
    return pickupLocation;
  }

  public void setPickupLocation( String pickupLocation )
  {
    this.pickupLocation = pickupLocation;
  }

  public String getCurrency()
  {
    return currency;
  }

  public void setCurrency( String currency )
  {
    this.currency = currency;
  }
}
