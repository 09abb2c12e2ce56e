/*
 * Holds one schedule row: a start and end Date plus a price and a discount, all nullable.
 * Reservation uses it for both its schedule and its alternate schedule. Nothing here combines
 * price with discount or checks that endsAt follows startsAt.
 */
package com.callebex.reservation.sdk.model.entity;

import java.util.Date;

/**
 * Row of table RESERVATION_DATA (ReservationDataDao): the requested or the real data of a reservation.
 */
public class Schedule
{
  private Long id;
  private Date startsAt;
  private Date endsAt;
  /**
   * Double stores binary fractions, so adding prices can show rounding error; 0.1 + 0.2 gives
   * 0.30000000000000004.
   */
  private Double price;
  private Double discount;

  public Schedule()
  {
  }

  public Schedule( Long id, Date startsAt, Date endsAt, Double price, Double discount )
  {
    this.id = id;
    this.startsAt = startsAt;
    this.endsAt = endsAt;
    this.price = price;
    this.discount = discount;
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Date getStartsAt()
  {
    return startsAt;
  }

  public void setStartsAt( Date startsAt )
  {
    this.startsAt = startsAt;
  }

  public Date getEndsAt()
  {
    return endsAt;
  }

  public void setEndsAt( Date endsAt )
  {
    this.endsAt = endsAt;
  }

  public Double getPrice()
  {
    return price;
  }

  public void setPrice( Double price )
  {
    this.price = price;
  }

  public Double getDiscount()
  {
    return discount;
  }

  public void setDiscount( Double discount )
  {
    this.discount = discount;
  }
}
