/*
 * Holds one assignation row: nullable ids for slot, account and location, a start and end date,
 * and two flags. Every field is boxed, so each can be null; if (getActive()) throws
 * NullPointerException when active is null. The Dates are stored as passed, not copied, so
 * changing a Date after setStartDate also changes this entity.
 */
package com.callebex.reservation.sdk.model.entity;

import com.callebex.reservation.sdk.model.dao.DaoSession;
import java.util.Date;

/**
 * Row of table ASSIGNATION (AssignationDao).
 */
public class Assignation
{
  private Long id;
  private Long slotId;
  private Date startDate;
  private Date endDate;
  /**
   * Boolean rather than boolean, so null is a third state distinct from false.
   */
  private Boolean confirmed;
  private Boolean active;
  private Long accountId;
  private Long locationId;

  /** Session of the DAO that loaded or stored this entity. */
  private transient DaoSession daoSession;

  public Assignation()
  {
  }

  /**
   * Assigns the fields only; daoSession stays null until attachDaoSession is called.
   */
  public Assignation( Long id, Long slotId, Date startDate, Date endDate, Boolean confirmed, Boolean active, Long accountId, Long locationId )
  {
    this.id = id;
    this.slotId = slotId;
    this.startDate = startDate;
    this.endDate = endDate;
    this.confirmed = confirmed;
    this.active = active;
    this.accountId = accountId;
    this.locationId = locationId;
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

  public Date getStartDate()
  {
    return startDate;
  }

  public void setStartDate( Date startDate )
  {
    this.startDate = startDate;
  }

  public Date getEndDate()
  {
    return endDate;
  }

  public void setEndDate( Date endDate )
  {
    this.endDate = endDate;
  }

  public Boolean getConfirmed()
  {
    return confirmed;
  }

  public void setConfirmed( Boolean confirmed )
  {
    this.confirmed = confirmed;
  }

  public Boolean getActive()
  {
    return active;
  }

  public void setActive( Boolean active )
  {
    this.active = active;
  }

  public Long getAccountId()
  {
    return accountId;
  }

  public void setAccountId( Long accountId )
  {
    this.accountId = accountId;
  }

  public Long getLocationId()
  {
    return locationId;
  }

  public void setLocationId( Long locationId )
  {
    this.locationId = locationId;
  }

  /**
   * The field is transient, so the session is left out of Java serialization.
   */
  public void attachDaoSession( DaoSession daoSession )
  {
    this.daoSession = daoSession;
  }
}
