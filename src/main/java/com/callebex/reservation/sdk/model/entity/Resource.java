/*
 * Holds one resource row: an id, an optional parent id, and name, code and description texts.
 * parentId is a plain Long with no lazy lookup, so reaching the parent takes a separate load by
 * that id, and a null parentId leaves nothing to follow.
 */
package com.callebex.reservation.sdk.model.entity;

/**
 * Row of table ACCOUNT (AccountDao): the user's account.
 */
public class Resource
{
  private Long id;
  private Long parentId;
  private String name;
  private String code;
  private String description;

  public Resource()
  {
  }

  /**
   * Assigns all five fields; the no-argument constructor leaves each of them null.
   */
  public Resource( Long id, Long parentId, String name, String code, String description )
  {
    this.id = id;
    this.parentId = parentId;
    this.name = name;
    this.code = code;
    this.description = description;
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Long getParentId()
  {
    return parentId;
  }

  public void setParentId( Long parentId )
  {
    this.parentId = parentId;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public String getCode()
  {
    return code;
  }

  public void setCode( String code )
  {
    this.code = code;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription( String description )
  {
    this.description = description;
  }
}
