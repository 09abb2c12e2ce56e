package com.callebex.reservation.sdk.service.model;

import org.joda.time.DateTime;

/**
 * A vehicle (by id) and the period of its planning.
 */
public class TimeWindow
{
  private final Long id;
  private final DateTime start;
  private final DateTime end;

  public TimeWindow( Long id, DateTime start, DateTime end )
  {
    this.id = id;
    this.start = start;
    this.end = end;
  }

  public Long getId()
  {
    return id;
  }

  public DateTime getStart()
  {
    return start;
  }

  public DateTime getEnd()
  {
    return end;
  }
}
