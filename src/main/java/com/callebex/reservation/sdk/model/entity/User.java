/*
 * Persisted user record that keeps two foreign keys, resourceId and accountId, in step with
 * related objects that are loaded lazily. Each key moves with its cached object: the object
 * setters copy the object's id into the key, and the key setters drop the cached object when the
 * key changes. The getters for the related objects load them through the DAO session on first use.
 * attachDaoSession must therefore be called before those getters can load anything; without a
 * session they return only what was set directly.
 */
package com.callebex.reservation.sdk.model.entity;

import com.callebex.reservation.sdk.model.dao.DaoSession;

/**
 * Row of table USER (UserDao), with its account (table ACCOUNT) and terms (table TC).
 */
public class User
{
  private Long id;
  private Long roleId;
  private String email;
  private String firstName;
  private String lastName;
  private String phone;
  private String city;
  private String address;
  private String zipCode;
  private String country;
  private String profile;
  private Long resourceId;
  private Long accountId;

  private Resource resource;
  private Account account;

  /** Session of the DAO that loaded or stored this entity. */
  private transient DaoSession daoSession;

  public User()
  {
  }

  public User( Long id, Long roleId, String email, String firstName, String lastName, String phone, String city, String address, String zipCode, String country, String profile, Long resourceId, Long accountId )
  {
    this.id = id;
    this.roleId = roleId;
    this.email = email;
    this.firstName = firstName;
    this.lastName = lastName;
    this.phone = phone;
    this.city = city;
    this.address = address;
    this.zipCode = zipCode;
    this.country = country;
    this.profile = profile;
    this.resourceId = resourceId;
    this.accountId = accountId;
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Long getRoleId()
  {
    return roleId;
  }

  public void setRoleId( Long roleId )
  {
    this.roleId = roleId;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail( String email )
  {
    this.email = email;
  }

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

  public String getPhone()
  {
    return phone;
  }

  public void setPhone( String phone )
  {
    this.phone = phone;
  }

  public String getCity()
  {
    return city;
  }

  public void setCity( String city )
  {
    this.city = city;
  }

  public String getAddress()
  {
    return address;
  }

  public void setAddress( String address )
  {
    this.address = address;
  }

  public String getZipCode()
  {
    return zipCode;
  }

  public void setZipCode( String zipCode )
  {
    this.zipCode = zipCode;
  }

  public String getCountry()
  {
    return country;
  }

  public void setCountry( String country )
  {
    this.country = country;
  }

  public String getProfile()
  {
    return profile;
  }

  public void setProfile( String profile )
  {
    this.profile = profile;
  }

  public Long getResourceId()
  {
    return resourceId;
  }

  public void setResourceId( Long resourceId )
  {
    // Null-safe inequality test, so the cache is dropped only when the key really changes. With
    // resourceId 5, setResourceId(5) keeps the loaded resource, and setResourceId(7) or
    // setResourceId(null) clears it. Going from null to null keeps it.
    if( resourceId == null ? this.resourceId != null : !resourceId.equals( this.resourceId ) )
    {
      resource = null;
    }
    this.resourceId = resourceId;
  }

  public Long getAccountId()
  {
    return accountId;
  }

  public void setAccountId( Long accountId )
  {
    // Same rule as setResourceId: a new or removed account key discards the cached account, so the
    // next getAccount reloads it for the new key.
    if( accountId == null ? this.accountId != null : !accountId.equals( this.accountId ) )
    {
      account = null;
    }
    this.accountId = accountId;
  }

  /**
   * Stores the session the lazy getters use. The field is transient, so Java serialization drops
   * it, and a deserialized user needs a session attached again before it can load related objects.
   */
  public void attachDaoSession( DaoSession daoSession )
  {
    this.daoSession = daoSession;
  }

  public Resource getResource()
  {
    // Loaded on first use when only the key is known.
    if( resource == null && resourceId != null && daoSession != null )
    {
      resource = daoSession.getAccountDao().load( resourceId );
    }
    return resource;
  }

  public void setResource( Resource resource )
  {
    this.resource = resource;
    // Passing null clears both the object and its key. Otherwise the key becomes the object's id,
    // which is itself null if that object has no id yet.
    this.resourceId = resource == null ? null : resource.getId();
  }

  public Account getAccount()
  {
    // Loaded on first use when only the key is known.
    if( account == null && accountId != null && daoSession != null )
    {
      account = daoSession.getTcDao().load( accountId );
    }
    return account;
  }

  public void setAccount( Account account )
  {
    this.account = account;
    this.accountId = account == null ? null : account.getId();
  }
}
