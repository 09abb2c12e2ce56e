/*
 * Converts between the SDK's entity model, its network JSON objects and its service pojos, using
 * static methods that keep no state. Entities such as Reservation, Location, Product, Schedule and
 * User become Kiwy pojos. LoginData and ReservationFilter become JSON request bodies. JSON
 * stations, vehicles, assignations and scheduled events become service pojos. Every converter
 * returns null for null input and otherwise builds a new object field by field, so the order of
 * calls doesn't matter. Composite converters call the single-object converters for their nested
 * parts, and each list converter applies a single-object converter to every element.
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
import com.callebex.reservation.sdk.net.pojo.JsonAssignation;
import com.callebex.reservation.sdk.net.pojo.JsonScheduledEvent;
import com.callebex.reservation.sdk.net.pojo.JsonStation;
import com.callebex.reservation.sdk.net.pojo.JsonVehicle;
import com.callebex.reservation.sdk.net.request.JsonLoginRequest;
import com.callebex.reservation.sdk.net.request.JsonReservationCancelRequest;
import com.callebex.reservation.sdk.net.request.JsonReservationCreateRequest;
import com.callebex.reservation.sdk.net.request.JsonReservationUpdateRequest;
import com.callebex.reservation.sdk.service.model.LoginData;
import com.callebex.reservation.sdk.service.model.ReservationFilter;
import com.callebex.reservation.sdk.service.pojo.KiwyAccount;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;
import com.callebex.reservation.sdk.service.pojo.KiwyReport;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.reservation.sdk.service.pojo.KiwyReservationData;
import com.callebex.reservation.sdk.service.pojo.KiwyStation;
import com.callebex.reservation.sdk.service.pojo.KiwyTc;
import com.callebex.reservation.sdk.service.pojo.KiwyUser;
import com.callebex.reservation.sdk.service.pojo.KiwyVehicle;
import com.callebex.sdk.util.log.HashUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Has no fields and no constructor of its own, so all use goes through the static methods. Many
 * pairings link fields whose names differ, for example a vehicle's year from a product's capacity,
 * so each setter call is the only record of which source field feeds which target field.
 */
public class ModelMapper {

    /**
     * Returns null when credentials are null. Otherwise it copies the api key, login, locale and
     * secret response unchanged and puts a digest in place of the password.
     */
    public static JsonLoginRequest toLoginRequest(LoginData credentials) {
        JsonLoginRequest loginRequest = null;

        if (credentials != null) {
            loginRequest = new JsonLoginRequest();
            loginRequest.setApiKey(credentials.getApiKey());
            loginRequest.setLogin(credentials.getLogin());
            // The password assignment below concatenates the password with a fixed suffix. Java
            // string concatenation turns a null password into the text null, so the concatenation
            // itself does not fail on a missing password.
            loginRequest.setLocale(credentials.getLocale());

            // The password is sent salted and hashed
            loginRequest.setPassword(HashUtils.sha512Hex(credentials.getPassword() + "YOUR_PASSWORD_SALT"));
            loginRequest.setSecretResponse(credentials.getSecretResponse());
        }

        return loginRequest;
    }

    /**
     * Maps a reservation entity to a KiwyReservation and converts its schedules, product and
     * locations through the other converters of this class. A null reservation gives null.
     */
    public static KiwyReservation toKiwyReservation(Reservation reservation) {
        KiwyReservation kiwyReservation = null;

        if (reservation != null) {
            kiwyReservation = new KiwyReservation();

            // A null cancelled flag counts as not closed, so closed is always a definite boolean:
            // cancelled null gives false and cancelled true gives true. Paid two lines down
            // follows the same rule.
            kiwyReservation.setClosed(reservation.getCancelled() == null ? false : reservation.getCancelled());
            kiwyReservation.setCustomerId(reservation.getAccountId());
            kiwyReservation.setCode(reservation.getNotes());
            kiwyReservation.setPaid(reservation.getPaid() != null ? reservation.getPaid() : false);
            // The Kiwy id comes from the slot id, not from a reservation id, and the status comes
            // from the priority.
            kiwyReservation.setId(reservation.getSlotId());
            kiwyReservation.setStatus(reservation.getPriority());

            // Dropoff is assigned only when an alternate schedule exists, so an absent one leaves
            // the KiwyReservation's default in place. Pickup below is assigned every time and
            // becomes null when the schedule is null.
            if (reservation.getAlternateSchedule() != null) {
                kiwyReservation.setDropoff(toKiwyReservationData(reservation.getAlternateSchedule()));
            }

            kiwyReservation.setPickup(toKiwyReservationData(reservation.getSchedule()));
            kiwyReservation.setVehicle(toKiwyVehicle(reservation.getProduct()));
            // The pickup station comes from the primary location and the dropoff station from the
            // secondary one. Either becomes null when its location is null.
            kiwyReservation.setPickupStation(toKiwyStation(reservation.getLocation()));
            kiwyReservation.setDropoffStation(toKiwyStation(reservation.getSecondaryLocation()));
            // A null end or start time is left unset, because Joda's DateTime(Object) constructor
            // takes null as the current instant rather than failing.
            if (reservation.getEndTime() != null) {
                kiwyReservation.setEnd(new DateTime(reservation.getEndTime()));
            }
            if (reservation.getStartTime() != null) {
                kiwyReservation.setStart(new DateTime(reservation.getStartTime()));
            }
        }

        return kiwyReservation;
    }

    /**
     * Copies a location into a station. The phone field receives the time zone and the id receives
     * the region id, so a reader of the station's phone gets the location's time zone value.
     */
    public static KiwyStation toKiwyStation(Location location) {
        KiwyStation kiwyStation = null;

        if (location != null) {
            kiwyStation =  new KiwyStation();

            kiwyStation.setAddress(location.getAddress());
            kiwyStation.setCapacity(location.getCapacity());
            kiwyStation.setPhone(location.getTimezone());
            kiwyStation.setId(location.getRegionId());
            kiwyStation.setLongitude(location.getLongitude());
            kiwyStation.setLatitude(location.getLatitude());
            kiwyStation.setName(location.getName());
        }

        return kiwyStation;
    }

    /**
     * Each of the fifteen vehicle fields takes a product field with a different name. For example,
     * the year comes from the capacity, and the daily rate and deposit come from the created and
     * updated timestamps. A change to one of these product getters therefore changes the matching
     * vehicle field.
     */
    public static KiwyVehicle toKiwyVehicle(Product product) {
        KiwyVehicle kiwyVehicle = null;

        if (product != null) {
            kiwyVehicle = new KiwyVehicle();

            kiwyVehicle.setCategory(product.getPriceType());
            kiwyVehicle.setName(product.getTag());
            kiwyVehicle.setYear(product.getCapacity());
            kiwyVehicle.setFuelType(product.getPricingRule());
            kiwyVehicle.setVehicleId(product.getCategoryId());
            kiwyVehicle.setLicensePlate(product.getName());
            kiwyVehicle.setModel(product.getDescription());
            kiwyVehicle.setMake(product.getCode());
            kiwyVehicle.setColor(product.getColor());
            kiwyVehicle.setTransmission(product.getIcon());
            kiwyVehicle.setDoors(product.getMaxDuration());
            kiwyVehicle.setDailyRate(product.getCreatedAt());
            kiwyVehicle.setDeposit(product.getUpdatedAt());
            kiwyVehicle.setSeats(product.getMinDuration());
            kiwyVehicle.setMileage(product.getSortOrder());
        }

        return kiwyVehicle;
    }

    /**
     * As in toKiwyReservation, a null start or end is left unset here instead of becoming the
     * current instant.
     */
    public static KiwyReservationData toKiwyReservationData(Schedule schedule) {
        KiwyReservationData kiwyReservationData = null;

        if (schedule != null) {
            kiwyReservationData = new KiwyReservationData();

            // The price is copied straight across, while the fee further down is filled from the
            // schedule's discount.
            kiwyReservationData.setPrice(schedule.getPrice());

            if (schedule.getEndsAt() != null) {
                kiwyReservationData.setEnd(new DateTime(schedule.getEndsAt()));
            }

            if (schedule.getStartsAt() != null) {
                kiwyReservationData.setStart(new DateTime(schedule.getStartsAt()));
            }

            kiwyReservationData.setFee(schedule.getDiscount());
        }

        return kiwyReservationData;
    }

    /**
     * Builds the create request from the general filter. The filter's id selects the assignation,
     * text becomes the external reference, archived the find-alternatives flag and active the
     * professional-usage flag.
     */
    public static JsonReservationCreateRequest toReservationCreateRequest(ReservationFilter filter) {
        JsonReservationCreateRequest kiwyCreate = null;

        if (filter != null) {
            kiwyCreate = new JsonReservationCreateRequest();

            kiwyCreate.setAssignationId(filter.getId());
            kiwyCreate.setBeginDate(filter.getStartDate());
            kiwyCreate.setEndDate(filter.getEndDate());
            kiwyCreate.setExtReference(filter.getText());
            kiwyCreate.setFindAlternatives(filter.getArchived());
            kiwyCreate.setProfessionalUsage(filter.getActive());
        }

        return kiwyCreate;
    }

    /**
     * Uses the same mapping as toReservationCreateRequest and adds the reservation id, which is
     * read from the filter's limit. A caller updating a reservation must therefore put its id in
     * the limit field.
     */
    public static JsonReservationUpdateRequest toReservationUpdateRequest(ReservationFilter filter) {
        JsonReservationUpdateRequest kiwyUpdate = null;

        if (filter != null) {
            kiwyUpdate = new JsonReservationUpdateRequest();

            kiwyUpdate.setProfessionalUsage(filter.getActive());
            kiwyUpdate.setFindAlternatives(filter.getArchived());
            kiwyUpdate.setExtReference(filter.getText());
            kiwyUpdate.setEndDate(filter.getEndDate());
            kiwyUpdate.setBeginDate(filter.getStartDate());
            kiwyUpdate.setAssignationId(filter.getId());
            kiwyUpdate.setReservationId(filter.getLimit());
        }

        return kiwyUpdate;
    }

    /**
     * Only two filter fields are read: limit as the reservation id and enabled as the force-cancel
     * flag. All other filter fields have no effect on the cancel request.
     */
    public static JsonReservationCancelRequest toReservationCancelRequest(ReservationFilter filter) {
        JsonReservationCancelRequest kiwyCancel = null;

        if (filter != null) {
            kiwyCancel = new JsonReservationCancelRequest();

            kiwyCancel.setReservationId(filter.getLimit());
            kiwyCancel.setForceCancel(filter.getEnabled());
        }

        return kiwyCancel;
    }

    /**
     * The KiwyUser's account comes from the user's resource through toKiwyAccount and is null when
     * there is no resource. The terms come from the user's Account and are set only when it is
     * present.
     */
    public static KiwyUser toKiwyUser(User user) {
        KiwyUser kiwyUser = null;

        if (user != null) {
            kiwyUser =  new KiwyUser();

            kiwyUser.setFirstName(user.getFirstName());
            kiwyUser.setAddress(user.getAddress());
            kiwyUser.setUserId(user.getRoleId());
            kiwyUser.setAccount(toKiwyAccount(user.getResource()));
            kiwyUser.setCity(user.getCity());
            kiwyUser.setEmail(user.getEmail());
            kiwyUser.setPhone(user.getPhone());
            // The postal code receives the user's country, and the language below receives the zip
            // code.
            kiwyUser.setPostalCode(user.getCountry());
            kiwyUser.setRole(user.getProfile());
            kiwyUser.setLastName(user.getLastName());
            kiwyUser.setLanguage(user.getZipCode());

            if (user.getAccount() != null) {
                kiwyUser.setTerms(toKiwyTc(user.getAccount()));
            }
        }

        return kiwyUser;
    }

    /**
     * Copies name, parent id, description and code into name, id, token and email. A null resource
     * gives null.
     */
    public static KiwyAccount toKiwyAccount(Resource resource) {
        KiwyAccount kiwyAccount = null;

        if (resource != null) {
            kiwyAccount =  new KiwyAccount();

            kiwyAccount.setName(resource.getName());
            kiwyAccount.setId(resource.getParentId());
            kiwyAccount.setToken(resource.getDescription());
            kiwyAccount.setEmail(resource.getCode());
        }

        return kiwyAccount;
    }

    /**
     * Builds terms from an account: created-at from the owner id, title from the username and body
     * from the email.
     */
    public static KiwyTc toKiwyTc(Account account) {
        KiwyTc kiwyTc = null;

        if (account != null) {
            kiwyTc =  new KiwyTc();

            kiwyTc.setCreatedAt(account.getOwnerId());
            kiwyTc.setTitle(account.getUsername());
            kiwyTc.setBody(account.getEmail());
        }

        return kiwyTc;
    }

    /**
     * Returns null for a null list, and otherwise a new list of the same size and order. A null
     * element becomes a null entry because toKiwyReservation returns null for it, so [r1, null]
     * gives [k1, null].
     */
    public static List<KiwyReservation> toKiwyReservations(List<Reservation> reservations) {
        List<KiwyReservation> kiwyReservations = null;

        if (reservations != null) {
            kiwyReservations = new ArrayList<KiwyReservation>();

            for (Reservation reservation : reservations) {
                kiwyReservations.add(toKiwyReservation(reservation));
            }
        }

        return kiwyReservations;
    }

    /**
     * Follows the same null and order rules as toKiwyReservations, applied to slots, with each
     * element passed to toKiwyReport.
     */
    public static List<KiwyReport> toKiwyReports(List<Slot> slots) {
        List<KiwyReport> kiwyReports = null;

        if (slots != null) {
            kiwyReports = new ArrayList<KiwyReport>();

            for (Slot slot : slots) {
                kiwyReports.add(toKiwyReport(slot));
            }
        }

        return kiwyReports;
    }

    /**
     * Reached only through toKiwyReports. The report fields are filled from the slot's id fields,
     * for example amount from the user id and count from the assignation id.
     */
    private static KiwyReport toKiwyReport(Slot slot) {
        KiwyReport kiwyReport = null;

        if (slot != null) {
            kiwyReport =  new KiwyReport();

            kiwyReport.setAmount(slot.getUserId());
            kiwyReport.setDistance(slot.getLocationId());
            kiwyReport.setDuration(slot.getScheduleId());
            kiwyReport.setCount(slot.getAssignationId());
            kiwyReport.setId(slot.getResourceId());
            kiwyReport.setNote(slot.getLabel());
        }

        return kiwyReport;
    }

    /**
     * Converts a network station. Unlike toKiwyStation, the id is the station's own id, the
     * capacity comes from the buffer between reservations and the phone comes from the call-center
     * number.
     */
    public static KiwyStation toStation(JsonStation station) {
        KiwyStation kiwyStation = null;

        if (station != null) {
            kiwyStation = new KiwyStation();

            kiwyStation.setId(station.getId());
            kiwyStation.setAddress(station.getAddress());
            kiwyStation.setCapacity(station.getBufferBetweenReservation());
            kiwyStation.setPhone(station.getCallCenterNumber());
            kiwyStation.setLongitude(station.getLongitude());
            kiwyStation.setLatitude(station.getLatitude());
            kiwyStation.setName(station.getName());
        }

        return kiwyStation;
    }

    /**
     * Null in gives null out. Otherwise each station, including a null one, yields one entry in
     * the same order through toStation.
     */
    public static List<KiwyStation> toStations(List<JsonStation> slots) {
        List<KiwyStation> kiwyStations = null;

        if (slots != null) {
            kiwyStations = new ArrayList<KiwyStation>();

            for (JsonStation station : slots) {
                kiwyStations.add(toStation(station));
            }
        }

        return kiwyStations;
    }

    /**
     * Maps a network vehicle. Make and model are crossed, with make from the model and model from
     * the manufacturer, and the two tank-card fields land in the daily rate and deposit.
     */
    public static KiwyVehicle toVehicle(JsonVehicle vehicle) {
        KiwyVehicle kiwyVehicle = null;

        if (vehicle != null) {
            kiwyVehicle = new KiwyVehicle();

            kiwyVehicle.setVehicleId(vehicle.getId());
            kiwyVehicle.setLicensePlate(vehicle.getLicensePlate());
            kiwyVehicle.setMake(vehicle.getModel());
            kiwyVehicle.setModel(vehicle.getManufacturer());
            kiwyVehicle.setCategory(vehicle.getCategory());
            kiwyVehicle.setFuelType(vehicle.getEnergy());
            kiwyVehicle.setColor(vehicle.getPicture());
            kiwyVehicle.setTransmission(vehicle.getPictureT());
            kiwyVehicle.setName(vehicle.getKeyLogo());
            kiwyVehicle.setSeats(vehicle.getTankCapacity());
            kiwyVehicle.setDoors(vehicle.getRange());
            kiwyVehicle.setYear(vehicle.getEmissions());
            kiwyVehicle.setMileage(vehicle.getRegistrationYear());
            kiwyVehicle.setDailyRate(vehicle.getTankCardPin());
            kiwyVehicle.setDeposit(vehicle.getTankCardNumber());
        }

        return kiwyVehicle;
    }

    /**
     * Uses the same null handling as the other list converters and passes each element to
     * toVehicle.
     */
    public static List<KiwyVehicle> toVehicles(List<JsonVehicle> slots) {
        List<KiwyVehicle> kiwyVehicles = null;

        if (slots != null) {
            kiwyVehicles = new ArrayList<KiwyVehicle>();

            for (JsonVehicle vehicle : slots) {
                kiwyVehicles.add(toVehicle(vehicle));
            }
        }

        return kiwyVehicles;
    }

    /**
     * Returns null whenever the assignation is null, even if a station or vehicle is given.
     * Otherwise the station and vehicle are converted only when present, so a missing one leaves
     * its field unset.
     */
    public static KiwyAssignation toAssignation(JsonAssignation assignation, JsonStation station, JsonVehicle vehicle) {
        KiwyAssignation kiwyAssignation = null;

        if (assignation != null) {
            kiwyAssignation = new KiwyAssignation();

            kiwyAssignation.setId(assignation.getId());
            kiwyAssignation.setStart(assignation.getBeginDate());
            kiwyAssignation.setEnd(assignation.getEndDate());
            // Confirmed is taken from the request's external reference, and cancelled from its
            // usage type.
            kiwyAssignation.setConfirmed(assignation.getRequestExtReference());
            kiwyAssignation.setCancelled(assignation.getRequestUsageType());

            if (station != null) {
                kiwyAssignation.setStation(toStation(station));
            }

            if (vehicle != null) {
                kiwyAssignation.setVehicle(toVehicle(vehicle));
            }
        }

        return kiwyAssignation;
    }

    /**
     * The service-pojo Reservation is written fully qualified because the entity Reservation is
     * already imported under the same simple name.
     */
    public static com.callebex.reservation.sdk.service.pojo.Reservation toReservationEvent(JsonScheduledEvent scheduledEvent) {
        com.callebex.reservation.sdk.service.pojo.Reservation reservation = null;

        if (scheduledEvent != null) {
            reservation = new com.callebex.reservation.sdk.service.pojo.Reservation();

            reservation.setStartTime(scheduledEvent.getBeginDate());
            reservation.setEndTime(scheduledEvent.getEndDate());
            // The user id is filled from the event's reservation id and the vehicle id from its
            // user id. The user's contact fields are spread over payment method, status, notes,
            // the two locations, promo code and currency.
            reservation.setUserId(scheduledEvent.getReservationId());
            reservation.setPaymentMethod(scheduledEvent.getUserEmail());
            reservation.setStatus(scheduledEvent.getUserFirstName());
            reservation.setNotes(scheduledEvent.getUserLastName());
            reservation.setDropoffLocation(scheduledEvent.getUserSalutation());
            reservation.setPromoCode(scheduledEvent.getUserPhone());
            reservation.setPickupLocation(scheduledEvent.getUserLogin());
            reservation.setCurrency(scheduledEvent.getUserMobile());
            reservation.setVehicleId(scheduledEvent.getUserId());
        }

        return reservation;
    }

    /**
     * Null in gives null out. Otherwise each event, including a null one, yields one entry in the
     * same order through toReservationEvent.
     */
    public static List<com.callebex.reservation.sdk.service.pojo.Reservation> toReservationEvents(List<JsonScheduledEvent> scheduledJson) {
        List<com.callebex.reservation.sdk.service.pojo.Reservation> scheduledEvents = null;

        if (scheduledJson != null) {
            scheduledEvents = new ArrayList<com.callebex.reservation.sdk.service.pojo.Reservation>();

            for (JsonScheduledEvent json : scheduledJson) {
                scheduledEvents.add(toReservationEvent(json));
            }
        }

        return scheduledEvents;
    }

}
