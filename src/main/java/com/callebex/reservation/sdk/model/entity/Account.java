/*
 * Holds one account row as plain values: a nullable id and owner id, a username and an email. The
 * no-argument constructor leaves every field null for filling through setters. The class has no
 * session and no relations, so no getter loads anything.
 */
package com.callebex.reservation.sdk.model.entity;

/**
 * Row of table TC (TcDao): terms and conditions.
 */
public class Account
{
  private Long id;
  private Long ownerId;
  private String username;
  private String email;

  public Account()
  {
  }

  public Account( Long id, Long ownerId, String username, String email )
  {
    this.id = id;
    this.ownerId = ownerId;
    this.username = username;
    this.email = email;
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Long getOwnerId()
  {
    return ownerId;
  }

  public void setOwnerId( Long ownerId )
  {
    this.ownerId = ownerId;
  }

  public String getUsername()
  {
    return username;
  }

  public void setUsername( String username )
  {
    this.username = username;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail( String email )
  {
    this.email = email;
  }
}
