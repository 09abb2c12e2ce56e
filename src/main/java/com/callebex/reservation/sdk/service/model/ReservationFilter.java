package com.callebex.reservation.sdk.service.model;

import org.joda.time.DateTime;

/**
 * Arguments of the reservation requests. The key requests read the offset (the key's OTA id),
 * the others the limit (the reservation id); the create and update requests read the remaining
 * fields.
 */
public class ReservationFilter
{
  private Long id;
  private DateTime startDate;
  private DateTime endDate;
  private String text;
  private Boolean archived;
  private Boolean active;
  private Long limit;
  private Boolean enabled;
  private Long offset;

  private ReservationFilter()
  {
  }

  public Long getId()
  {
    return id;
  }

  public DateTime getStartDate()
  {
    return startDate;
  }

  public DateTime getEndDate()
  {
    return endDate;
  }

  public String getText()
  {
    return text;
  }

  public Boolean getArchived()
  {
    return archived;
  }

  public Boolean getActive()
  {
    return active;
  }

  public Long getLimit()
  {
    return limit;
  }

  public Boolean getEnabled()
  {
    return enabled;
  }

  public Long getOffset()
  {
    return offset;
  }

  /**
   * Filter on a key: enable it.
   */
  public static class ValueBuilder
  {
    protected final ReservationFilter filter = new ReservationFilter();

    public ValueBuilder( Long offset )
    {
      filter.offset = offset;
    }

    public ReservationFilter build()
    {
      return filter;
    }
  }

  /**
   * Filter on a key: end it.
   */
  public static class UnlockBuilder extends ValueBuilder
  {
    public UnlockBuilder( Long offset )
    {
      super( offset );
    }
  }

  /**
   * Filter on a key and the period to check in for.
   */
  public static class CheckInBuilder extends ValueBuilder
  {
    public CheckInBuilder( Long offset, DateTime startDate, DateTime endDate )
    {
      super( offset );
      filter.startDate = startDate;
      filter.endDate = endDate;
    }
  }

  /**
   * Filter on a reservation: its available time.
   */
  public static class CheckOutBuilder
  {
    protected final ReservationFilter filter = new ReservationFilter();

    public CheckOutBuilder( Long limit )
    {
      filter.limit = limit;
    }

    public ReservationFilter build()
    {
      return filter;
    }
  }

  /**
   * Filter on a reservation: cancel it.
   */
  public static class LockBuilder extends CheckOutBuilder
  {
    public LockBuilder( Long limit )
    {
      super( limit );
    }
  }

  /**
   * Filter for a new reservation of an assignation over a period.
   */
  public static class CreateBuilder
  {
    protected final ReservationFilter filter = new ReservationFilter();

    public CreateBuilder( Long assignationId, DateTime startDate, DateTime endDate, String extReference,
                          Boolean professionalUsage, Boolean findAlternatives )
    {
      filter.id = assignationId;
      filter.startDate = startDate;
      filter.endDate = endDate;
      filter.text = extReference;
      filter.active = professionalUsage;
      filter.archived = findAlternatives;
    }

    public ReservationFilter build()
    {
      return filter;
    }
  }

  /**
   * Filter for a change of a reservation: the same fields as a new one, plus its id.
   */
  public static class UpdateBuilder extends CreateBuilder
  {
    public UpdateBuilder( Long reservationId, Long assignationId, DateTime startDate, DateTime endDate,
                          String extReference, Boolean professionalUsage, Boolean findAlternatives )
    {
      super( assignationId, startDate, endDate, extReference, professionalUsage, findAlternatives );
      filter.limit = reservationId;
    }
  }
}
