/*
 * Holds one vehicle row, which Reservation.getProduct loads through the vehicle DAO. Besides ids,
 * texts and counters, it keeps two enum fields whose names differ from their types: priceType
 * holds a VehicleCategory and pricingRule holds a FuelType. Every field is boxed or a reference,
 * so any of them, including both enums, can be null.
 */
package com.callebex.reservation.sdk.model.entity;

import com.callebex.reservation.sdk.service.pojo.types.FuelType;
import com.callebex.reservation.sdk.service.pojo.types.VehicleCategory;

/**
 * Row of table VEHICLE (VehicleDao).
 */
public class Product
{
  private Long id;
  private Long categoryId;
  private String name;
  private String code;
  private String description;
  /**
   * Holds a VehicleCategory; getPriceType and setPriceType are its accessors.
   */
  private VehicleCategory priceType;
  /**
   * Holds a FuelType. ReservationFormatter.format turns a value printing as PLUG_IN into "plug
   * in", and calls toString on it, so a null pricingRule must not reach that method.
   */
  private FuelType pricingRule;
  private String color;
  private String icon;
  private String tag;
  /**
   * minDuration and maxDuration are independent nullable Integers; nothing here compares them or
   * fixes their unit.
   */
  private Integer minDuration;
  private Integer maxDuration;
  /**
   * ReservationFormatter.format(Context, int) takes a primitive, so passing it a null capacity
   * throws NullPointerException on unboxing.
   */
  private Integer capacity;
  private Integer sortOrder;
  /**
   * createdAt and updatedAt are Long values, unlike the Date fields elsewhere in this model; this
   * class gives them no unit.
   */
  private Long createdAt;
  private Long updatedAt;

  public Product()
  {
  }

  /**
   * Takes the arguments in field order. The enums come sixth and seventh, VehicleCategory before
   * FuelType.
   */
  public Product( Long id, Long categoryId, String name, String code, String description, VehicleCategory priceType, FuelType pricingRule, String color, String icon, String tag, Integer minDuration, Integer maxDuration, Integer capacity, Integer sortOrder, Long createdAt, Long updatedAt )
  {
    this.id = id;
    this.categoryId = categoryId;
    this.name = name;
    this.code = code;
    this.description = description;
    this.priceType = priceType;
    this.pricingRule = pricingRule;
    this.color = color;
    this.icon = icon;
    this.tag = tag;
    this.minDuration = minDuration;
    this.maxDuration = maxDuration;
    this.capacity = capacity;
    this.sortOrder = sortOrder;
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
  }

  public Long getId()
  {
    return id;
  }

  public void setId( Long id )
  {
    this.id = id;
  }

  public Long getCategoryId()
  {
    return categoryId;
  }

  public void setCategoryId( Long categoryId )
  {
    this.categoryId = categoryId;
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

  public VehicleCategory getPriceType()
  {
    return priceType;
  }

  public void setPriceType( VehicleCategory priceType )
  {
    this.priceType = priceType;
  }

  public FuelType getPricingRule()
  {
    return pricingRule;
  }

  public void setPricingRule( FuelType pricingRule )
  {
    this.pricingRule = pricingRule;
  }

  public String getColor()
  {
    return color;
  }

  public void setColor( String color )
  {
    this.color = color;
  }

  public String getIcon()
  {
    return icon;
  }

  public void setIcon( String icon )
  {
    this.icon = icon;
  }

  public String getTag()
  {
    return tag;
  }

  public void setTag( String tag )
  {
    this.tag = tag;
  }

  public Integer getMinDuration()
  {
    return minDuration;
  }

  public void setMinDuration( Integer minDuration )
  {
    this.minDuration = minDuration;
  }

  public Integer getMaxDuration()
  {
    return maxDuration;
  }

  public void setMaxDuration( Integer maxDuration )
  {
    this.maxDuration = maxDuration;
  }

  public Integer getCapacity()
  {
    return capacity;
  }

  public void setCapacity( Integer capacity )
  {
    this.capacity = capacity;
  }

  public Integer getSortOrder()
  {
    return sortOrder;
  }

  public void setSortOrder( Integer sortOrder )
  {
    this.sortOrder = sortOrder;
  }

  public Long getCreatedAt()
  {
    return createdAt;
  }

  public void setCreatedAt( Long createdAt )
  {
    this.createdAt = createdAt;
  }

  public Long getUpdatedAt()
  {
    return updatedAt;
  }

  public void setUpdatedAt( Long updatedAt )
  {
    this.updatedAt = updatedAt;
  }
}
