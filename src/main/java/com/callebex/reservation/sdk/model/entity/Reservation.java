/*
 * Holds one reservation row plus five to-one relations. Each relation pairs a foreign-key field
 * with a cached object. A getter loads the object through the attached session the first time it
 * is needed and keeps it. A key setter clears the cached object only when the key actually
 * changes, and an object setter stores the object and takes its id as the key. Both schedules load
 * through the reservation-data DAO, both locations through the station DAO, and the product
 * through the vehicle DAO. Until attachDaoSession is called, getters return only objects set
 * directly.
 */
package com.callebex.reservation.sdk.model.entity;

import com.callebex.reservation.sdk.model.dao.DaoSession;
import java.util.Date;

/**
 * Row of table RESERVATION (ReservationDao), with its two schedules, two stations and vehicle.
 */
public class Reservation
{
  private Long id;
  private Long slotId;
  /**
   * slotId and accountId are plain keys with no cached object or lazy getter.
   */
  private Long accountId;
  private Integer priority;
  private Long scheduleId;
  private Long alternateScheduleId;
  private Long locationId;
  private Long secondaryLocationId;
  private Long productId;
  /**
   * The row's own start and end times, separate from the Dates inside the two Schedule objects;
   * nothing here keeps them in step.
   */
  private Date startTime;
  private Date endTime;
  private String notes;
  private Boolean paid;
  private Boolean cancelled;

  /**
   * A null cache means either that the object is not loaded yet or that no related row exists.
   * Unlike daoSession, these fields are not transient.
   */
  private Schedule schedule;
  private Schedule alternateSchedule;
  private Location location;
  private Location secondaryLocation;
  private Product product;

  /** Session of the DAO that loaded or stored this entity. */
  private transient DaoSession daoSession;

  public Reservation()
  {
  }

  /**
   * Assigns the keys directly, bypassing the setters. The caches stay null, and each getter loads
   * its object on first call once a session is attached.
   */
  public Reservation( Long id, Long slotId, Long accountId, Integer priority, Long scheduleId, Long alternateScheduleId, Long locationId, Long secondaryLocationId, Long productId, Date startTime, Date endTime, String notes, Boolean paid, Boolean cancelled )
  {
    this.id = id;
    this.slotId = slotId;
    this.accountId = accountId;
    this.priority = priority;
    this.scheduleId = scheduleId;
    this.alternateScheduleId = alternateScheduleId;
    this.locationId = locationId;
    this.secondaryLocationId = secondaryLocationId;
    this.productId = productId;
    this.startTime = startTime;
    this.endTime = endTime;
    this.notes = notes;
    this.paid = paid;
    this.cancelled = cancelled;
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Long getSlotId()
  {
    return slotId;
  }

  public void setSlotId( Long slotId )
  {
    this.slotId = slotId;
  }

  public Long getAccountId()
  {
    return accountId;
  }

  public void setAccountId( Long accountId )
  {
    this.accountId = accountId;
  }

  public Integer getPriority()
  {
    return priority;
  }

  public void setPriority( Integer priority )
  {
    this.priority = priority;
  }

  public Long getScheduleId()
  {
    return scheduleId;
  }

  public void setScheduleId( Long scheduleId )
  {
    // The null-safe test clears the cache only on a real change. Going from 5 to 5 keeps the
    // loaded Schedule. Going from 5 to 7, or 5 to null, clears it, so the next getSchedule loads
    // row 7 or returns null.
    if( scheduleId == null ? this.scheduleId != null : !scheduleId.equals( this.scheduleId ) )
    {
      schedule = null;
    }
    this.scheduleId = scheduleId;
  }

  public Long getAlternateScheduleId()
  {
    return alternateScheduleId;
  }

  public void setAlternateScheduleId( Long alternateScheduleId )
  {
    // Same rule for the alternate schedule, so the two schedule caches are cleared independently.
    if( alternateScheduleId == null ? this.alternateScheduleId != null : !alternateScheduleId.equals( this.alternateScheduleId ) )
    {
      alternateSchedule = null;
    }
    this.alternateScheduleId = alternateScheduleId;
  }

  public Long getLocationId()
  {
    return locationId;
  }

  public void setLocationId( Long locationId )
  {
    // Same change test, for the main location.
    if( locationId == null ? this.locationId != null : !locationId.equals( this.locationId ) )
    {
      location = null;
    }
    this.locationId = locationId;
  }

  public Long getSecondaryLocationId()
  {
    return secondaryLocationId;
  }

  public void setSecondaryLocationId( Long secondaryLocationId )
  {
    if( secondaryLocationId == null ? this.secondaryLocationId != null : !secondaryLocationId.equals( this.secondaryLocationId ) )
    {
      secondaryLocation = null;
    }
    this.secondaryLocationId = secondaryLocationId;
  }

  public Long getProductId()
  {
    return productId;
  }

  public void setProductId( Long productId )
  {
    // Same change test, for the product.
    if( productId == null ? this.productId != null : !productId.equals( this.productId ) )
    {
      product = null;
    }
    this.productId = productId;
  }

  public Date getStartTime()
  {
    return startTime;
  }

  public void setStartTime( Date startTime )
  {
    this.startTime = startTime;
  }

  public Date getEndTime()
  {
    return endTime;
  }

  public void setEndTime( Date endTime )
  {
    this.endTime = endTime;
  }

  public String getNotes()
  {
    return notes;
  }

  public void setNotes( String notes )
  {
    this.notes = notes;
  }

  public Boolean getPaid()
  {
    return paid;
  }

  public void setPaid( Boolean paid )
  {
    this.paid = paid;
  }

  public Boolean getCancelled()
  {
    return cancelled;
  }

  public void setCancelled( Boolean cancelled )
  {
    this.cancelled = cancelled;
  }

  public void attachDaoSession( DaoSession daoSession )
  {
    // Enables the lazy getters; nothing is loaded until one of them is called.
    this.daoSession = daoSession;
  }

  public Schedule getSchedule()
  {
    // Loaded on first use when only the key is known.
    if( schedule == null && scheduleId != null && daoSession != null )
    {
      // load returns null when no row has that id. The cache then stays null, and every later call
      // repeats the lookup.
      schedule = daoSession.getReservationDataDao().load( scheduleId );
    }
    return schedule;
  }

  public void setSchedule( Schedule schedule )
  {
    this.schedule = schedule;
    // A Schedule not yet inserted has a null id, so the key becomes null while the object stays
    // cached. Inserting that Schedule later does not update the key.
    this.scheduleId = schedule == null ? null : schedule.getId();
  }

  public Schedule getAlternateSchedule()
  {
    // Loaded on first use when only the key is known.
    if( alternateSchedule == null && alternateScheduleId != null && daoSession != null )
    {
      // Uses the same DAO as the main schedule, with the other key.
      alternateSchedule = daoSession.getReservationDataDao().load( alternateScheduleId );
    }
    return alternateSchedule;
  }

  public void setAlternateSchedule( Schedule alternateSchedule )
  {
    this.alternateSchedule = alternateSchedule;
    this.alternateScheduleId = alternateSchedule == null ? null : alternateSchedule.getId();
  }

  public Location getLocation()
  {
    // Loaded on first use when only the key is known.
    if( location == null && locationId != null && daoSession != null )
    {
      // Both locations come from the station DAO.
      location = daoSession.getStationDao().load( locationId );
    }
    return location;
  }

  public void setLocation( Location location )
  {
    this.location = location;
    this.locationId = location == null ? null : location.getId();
  }

  public Location getSecondaryLocation()
  {
    // Loaded on first use when only the key is known.
    if( secondaryLocation == null && secondaryLocationId != null && daoSession != null )
    {
      secondaryLocation = daoSession.getStationDao().load( secondaryLocationId );
    }
    return secondaryLocation;
  }

  public void setSecondaryLocation( Location secondaryLocation )
  {
    this.secondaryLocation = secondaryLocation;
    this.secondaryLocationId = secondaryLocation == null ? null : secondaryLocation.getId();
  }

  public Product getProduct()
  {
    // Loaded on first use when only the key is known.
    if( product == null && productId != null && daoSession != null )
    {
      // The product comes from the vehicle DAO.
      product = daoSession.getVehicleDao().load( productId );
    }
    return product;
  }

  public void setProduct( Product product )
  {
    this.product = product;
    this.productId = product == null ? null : product.getId();
  }
}
