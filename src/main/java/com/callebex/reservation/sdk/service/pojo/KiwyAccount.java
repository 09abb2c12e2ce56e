/*
 * Plain mutable bean for the signed-in user's account: id, name, token and email. It has no Gson
 * annotations and no validation, so every field starts null and each setter stores its argument as
 * is.
 */
package com.callebex.reservation.sdk.service.pojo;

/**
 * The account of the signed-in user.
 */
public class KiwyAccount
{
  private Long id;
  private String name;
  private String token;
  private String email;

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public String getToken()
  {
    return token;
  }

  public void setToken( String token )
  {
    this.token = token;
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
