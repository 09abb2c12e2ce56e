/*
 * Plain mutable holder for one record of ten nullable fields: a key, five id fields, a label, a
 * sort order, an enabled flag and a note. It enforces no rules of its own. The full constructor
 * and the setters store whatever they receive, null included, and the getters return the same
 * references.
 */
package com.callebex.reservation.sdk.model.entity;

/**
 * Row of table REPORT (ReportDao): a damage report, also kept while its upload waits for the network.
 */
public class Slot
{
  /**
   * Boxed, so null rather than 0 marks an id that has not been set. The no-argument constructor
   * leaves every field null.
   */
  private Long id;
  private Long resourceId;
  private Long assignationId;
  private Long userId;
  private Long scheduleId;
  private Long locationId;
  private String label;
  /**
   * Also boxed. Code that sorts on this value must handle null, since nothing here gives it a
   * default.
   */
  private Long sortOrder;
  /**
   * Three-state Boolean: true, false, or null when never set. Unboxing it into a boolean throws
   * NullPointerException on null.
   */
  private Boolean enabled;
  private String note;

  public Slot()
  {
  }

  public Slot( Long id, Long resourceId, Long assignationId, Long userId, Long scheduleId, Long locationId, String label, Long sortOrder, Boolean enabled, String note )
  {
    this.id = id;
    this.resourceId = resourceId;
    this.assignationId = assignationId;
    this.userId = userId;
    this.scheduleId = scheduleId;
    this.locationId = locationId;
    this.label = label;
    this.sortOrder = sortOrder;
    this.enabled = enabled;
    this.note = note;
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Long getResourceId()
  {
    return resourceId;
  }

  public void setResourceId( Long resourceId )
  {
    this.resourceId = resourceId;
  }

  public Long getAssignationId()
  {
    return assignationId;
  }

  public void setAssignationId( Long assignationId )
  {
    this.assignationId = assignationId;
  }

  public Long getUserId()
  {
    return userId;
  }

  public void setUserId( Long userId )
  {
    this.userId = userId;
  }

  public Long getScheduleId()
  {
    return scheduleId;
  }

  public void setScheduleId( Long scheduleId )
  {
    this.scheduleId = scheduleId;
  }

  public Long getLocationId()
  {
    return locationId;
  }

  public void setLocationId( Long locationId )
  {
    this.locationId = locationId;
  }

  public String getLabel()
  {
    return label;
  }

  public void setLabel( String label )
  {
    this.label = label;
  }

  public Long getSortOrder()
  {
    return sortOrder;
  }

  public void setSortOrder( Long sortOrder )
  {
    this.sortOrder = sortOrder;
  }

  public Boolean getEnabled()
  {
    return enabled;
  }

  public void setEnabled( Boolean enabled )
  {
    this.enabled = enabled;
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
