/*
 * Plain mutable bean with a title, a body text and a createdAt value kept as a boxed Long, so it
 * stays null until set. The accessors store and return values unchanged.
 */
package com.callebex.reservation.sdk.service.pojo;

/**
 * Terms and conditions.
 */
public class KiwyTc
{
  private Long createdAt;
  private String title;
  private String body;

  public Long getCreatedAt()
  {
    return createdAt;
  }

  public void setCreatedAt( Long createdAt )
  {
    this.createdAt = createdAt;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle( String title )
  {
    this.title = title;
  }

  public String getBody()
  {
    return body;
  }

  public void setBody( String body )
  {
    this.body = body;
  }
}
