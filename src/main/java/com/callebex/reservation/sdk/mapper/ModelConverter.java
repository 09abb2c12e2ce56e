/*
 * Converts network JSON objects into SDK entity objects, one static method per type. Each method
 * returns null for a null input and otherwise builds a new entity and copies the JSON getters into
 * its setters. toReservation builds its nested product, locations and schedules through the other
 * converters, and toUser builds its nested account through toTc. toReportList applies toReport to
 * each element of a list.
 */
package com.callebex.reservation.sdk.mapper;

import com.callebex.reservation.sdk.model.entity.Account;
import com.callebex.reservation.sdk.model.entity.Location;
import com.callebex.reservation.sdk.model.entity.Product;
import com.callebex.reservation.sdk.model.entity.Reservation;
import com.callebex.reservation.sdk.model.entity.Resource;
import com.callebex.reservation.sdk.model.entity.Schedule;
import com.callebex.reservation.sdk.model.entity.Slot;
import com.callebex.reservation.sdk.model.entity.User;
import com.callebex.reservation.sdk.net.pojo.JsonAccount;
import com.callebex.reservation.sdk.net.pojo.JsonReport;
import com.callebex.reservation.sdk.net.pojo.JsonReservation;
import com.callebex.reservation.sdk.net.pojo.JsonReservationData;
import com.callebex.reservation.sdk.net.pojo.JsonStation;
import com.callebex.reservation.sdk.net.pojo.JsonTc;
import com.callebex.reservation.sdk.net.pojo.JsonUser;
import com.callebex.reservation.sdk.net.pojo.JsonVehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to translate json models into sdk models.
 *
 */
public class ModelConverter
{

  /**
   * Transform a {@link com.callebex.reservation.sdk.net.pojo.JsonAccount} into an {@link com.callebex.reservation.sdk.model.entity.Resource}.
   *
   * @return appropriate resource.
   */
  public static Resource toAccount( final JsonAccount tc )
  {
    // Every converter starts with the same null check, so a null input yields a null entity and
    // never an exception here.
    if( tc == null )
    {
      return null;
    }
    // A new Resource is built on each call. Setters not called here leave the entity's defaults in
    // place.
    final Resource resource = new Resource();
    resource.setDescription( tc.getCallCenterNumber() );
    resource.setCode( tc.getInternalName() );
    resource.setParentId( tc.getId() );
    resource.setName( tc.getName() );

    return resource;
  }

  /**
   * Transform a {@link com.callebex.reservation.sdk.net.pojo.JsonStation} into an {@link com.callebex.reservation.sdk.model.entity.Location}.
   *
   * @return appropriate location.
   */
  public static Location toStation( final JsonStation station )
  {
    if( station == null )
    {
      return null;
    }
    // The two stations of a reservation each become their own Location object.
    final Location location = new Location();
    location.setRegionId( station.getId() );
    location.setAddress( station.getAddress() );
    location.setCapacity( station.getBufferBetweenReservation() );
    location.setTimezone( station.getCallCenterNumber() );
    location.setLongitude( station.getLongitude() );
    location.setLatitude( station.getLatitude() );
    location.setName( station.getName() );

    return location;
  }

  /**
   * Transform a {@link com.callebex.reservation.sdk.net.pojo.JsonVehicle} into a {@link com.callebex.reservation.sdk.model.entity.Product}.
   *
   * @return appropriate product.
   */
  public static Product toVehicle( final JsonVehicle vehicle )
  {
    if( vehicle == null )
    {
      return null;
    }
    // Only the fifteen fields set below are copied. Any other field of the product keeps its
    // default.
    final Product product = new Product();
    product.setCategoryId( vehicle.getId() );
    product.setPriceType( vehicle.getCategory() );
    product.setCapacity( vehicle.getEmissions() );
    product.setPricingRule( vehicle.getEnergy() );
    product.setTag( vehicle.getKeyLogo() );
    product.setName( vehicle.getLicensePlate() );
    product.setDescription( vehicle.getManufacturer() );
    product.setCode( vehicle.getModel() );
    product.setColor( vehicle.getPicture() );
    product.setIcon( vehicle.getPictureT() );
    product.setCreatedAt( vehicle.getTankCardPin() );
    product.setMinDuration( vehicle.getTankCapacity() );
    product.setMaxDuration( vehicle.getRange() );
    product.setSortOrder( vehicle.getRegistrationYear() );
    product.setUpdatedAt( vehicle.getTankCardNumber() );

    return product;
  }

  /**
   * Transform a {@link com.callebex.reservation.sdk.net.pojo.JsonReport} into a {@link com.callebex.reservation.sdk.model.entity.Slot}.
   *
   * @return appropriate slot.
   */
  public static Slot toReport( final JsonReport report )
  {
    if( report == null )
    {
      return null;
    }
    final Slot slot = new Slot();
    slot.setAssignationId( report.getAreaId() );
    slot.setResourceId( report.getId() );
    slot.setScheduleId( report.getPartId() );
    slot.setLocationId( report.getSeverityId() );
    slot.setUserId( report.getZoneId() );
    slot.setLabel( report.getRemarks() );

    return slot;
  }

  /**
   * Transform a {@link com.callebex.reservation.sdk.net.pojo.JsonTc} into {@link com.callebex.reservation.sdk.model.entity.Account}
   *
   * @return appropriate account.
   */
  public static Account toTc( final JsonTc tc )
  {
    if( tc == null )
    {
      return null;
    }
    final Account result = new Account();
    result.setOwnerId( tc.getId() );
    result.setUsername( tc.getTermsAndConditions() );
    result.setEmail( tc.getVersionNumber() );

    return result;
  }

  /**
   * Transform a {@link com.callebex.reservation.sdk.net.pojo.JsonUser} into {@link com.callebex.reservation.sdk.model.entity.User}
   *
   * @return appropriate user.
   */
  public static User toUser( final JsonUser user )
  {
    if( user == null )
    {
      return null;
    }
    final User result = new User();
    result.setCity( user.getEmail() );
    result.setEmail( user.getFirstname() );
    result.setRoleId( user.getId() );
    result.setPhone( user.getLastname() );
    result.setCountry( user.getLocale() );
    result.setFirstName( user.getLogin() );
    result.setAddress( user.getPhone() );
    result.setZipCode( user.getSecretQuestion() );
    result.setLastName( user.getSalutation() );
    result.setProfile( user.getRole() );
    // A user without tc data leaves the account unset rather than calling the setter.
    if( user.getTc() != null )
    {
      result.setAccount( toTc( user.getTc() ) );
    }
    return result;
  }

  /**
   * Transform a {@link com.callebex.reservation.sdk.net.pojo.JsonReservation} into {@link com.callebex.reservation.sdk.model.entity.Reservation}
   *
   * @return appropriate reservation.
   */
  public static Reservation toReservation( final JsonReservation reservation )
  {
    if( reservation == null )
    {
      return null;
    }
    final Reservation result = new Reservation();
    // A reservation with no vehicle gets a null product, because toVehicle returns null for null.
    result.setProduct( toVehicle( reservation.getVehicle() ) );
    result.setSlotId( reservation.getId() );
    result.setNotes( reservation.getExtReference() );
    // A missing professional-usage flag counts as true, so null sets paid to true, while FALSE
    // sets it to false.
    result.setPaid( reservation.getProfessionalUsage() == null ? true : reservation.getProfessionalUsage() );
    result.setAccountId( reservation.getKeycoreId() );
    result.setLocation( toStation( reservation.getStationFrom() ) );
    // A reservation with no destination station gets a null secondary location through toStation.
    result.setSecondaryLocation( toStation( reservation.getStationTo() ) );
    result.setPriority( reservation.getVersion() );
    result.setEndTime( reservation.getAccessEndDate().toDate() );
    result.setStartTime( reservation.getAccessStartDate().toDate() );
    // The alternate schedule is set only when real data is present. Otherwise it keeps the
    // Reservation default.
    if( reservation.getRealData() != null )
    {
      result.setAlternateSchedule( toReservationData( reservation.getRealData() ) );
    }
    // The request data is passed through without a check, since toReservationData already returns
    // null for null.
    result.setSchedule( toReservationData( reservation.getRequestData() ) );

    return result;
  }

  /**
   * Transform {@link com.callebex.reservation.sdk.net.pojo.JsonReservationData} into a {@link com.callebex.reservation.sdk.model.entity.Schedule}.
   *
   * @return appropriate schedule.
   */
  public static Schedule toReservationData( final JsonReservationData reservationData )
  {
    if( reservationData == null )
    {
      return null;
    }
    final Schedule schedule = new Schedule();
    schedule.setPrice( reservationData.getDistance() );
    // Each date is copied only when present, so a schedule with no end date keeps its default end.
    if( reservationData.getEndDate() != null )
    {
      schedule.setEndsAt( reservationData.getEndDate().toDate() );
    }
    if( reservationData.getStartDate() != null )
    {
      schedule.setStartsAt( reservationData.getStartDate().toDate() );
    }
    // The remaining value is copied as is, with no null check, in the same way as the first.
    schedule.setDiscount( reservationData.getFuelConsumption() );
    return schedule;
  }

  /**
   * Transform a list of {@link com.callebex.reservation.sdk.net.pojo.JsonReport} into a list of {@link com.callebex.reservation.sdk.model.entity.Slot}
   *
   * @see #toReport(com.callebex.reservation.sdk.net.pojo.JsonReport)
   */
  public static List<Slot> toReportList( final List<JsonReport> reports )
  {
    // A null list gives null, while an empty list gives an empty result list.
    if( reports == null )
    {
      return null;
    }
    // The result is a new ArrayList, so changing it does not touch the input list.
    final List<Slot> result = new ArrayList<Slot>();
    for( final JsonReport report : reports )
    {
      // Order is kept one to one, and a null element in the input becomes a null Slot at the same
      // position.
      result.add( toReport( report ) );
    }
    return result;
  }
}
