/*
 * Plain bean for a user's profile: name, contact and postal fields, role and language as strings,
 * a numeric userId, and nested account and terms objects. Nothing is validated or normalized. It
 * has no equals or hashCode, so instances compare by identity, and it is neither Parcelable nor
 * Serializable.
 */
package com.callebex.reservation.sdk.service.pojo;

/**
 * The signed-in user, with its account and the terms to accept.
 */
public class KiwyUser
{
  private String firstName;
  private String lastName;
  private String address;
  private Long userId;
  private String city;
  private String email;
  private String phone;
  private String postalCode;
  /**
   * Role and language are free strings; any value, including null or empty, is accepted.
   */
  private String role;
  private String language;
  /**
   * The setters keep the given account and terms objects by reference, so later changes to those
   * objects show through this user.
   */
  private KiwyAccount account;
  private KiwyTc terms;

  public String getFirstName()
  {
    return firstName;
  }

  public void setFirstName( String firstName )
  {
    this.firstName = firstName;
  }

  public String getLastName()
  {
    return lastName;
  }

  public void setLastName( String lastName )
  {
    this.lastName = lastName;
  }

  public String getAddress()
  {
    return address;
  }

  public void setAddress( String address )
  {
    this.address = address;
  }

  public Long getUserId()
  {
    return userId;
  }

  public void setUserId( Long userId )
  {
    this.userId = userId;
  }

  public String getCity()
  {
    return city;
  }

  public void setCity( String city )
  {
    this.city = city;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail( String email )
  {
    this.email = email;
  }

  public String getPhone()
  {
    return phone;
  }

  public void setPhone( String phone )
  {
    this.phone = phone;
  }

  public String getPostalCode()
  {
    return postalCode;
  }

  public void setPostalCode( String postalCode )
  {
    this.postalCode = postalCode;
  }

  public String getRole()
  {
    return role;
  }

  public void setRole( String role )
  {
    this.role = role;
  }

  public String getLanguage()
  {
    return language;
  }

  public void setLanguage( String language )
  {
    this.language = language;
  }

  public KiwyAccount getAccount()
  {
    return account;
  }

  public void setAccount( KiwyAccount account )
  {
    this.account = account;
  }

  public KiwyTc getTerms()
  {
    return terms;
  }

  public void setTerms( KiwyTc terms )
  {
    this.terms = terms;
  }
}
