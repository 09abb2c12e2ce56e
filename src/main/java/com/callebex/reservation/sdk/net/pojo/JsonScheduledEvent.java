/*
 * Read-only Gson model of one event in a planning: its begin and end, the reservation id, and the
 * holder's details. The holder's details arrive flattened into user-prefixed keys rather than as a
 * nested user object. Unlike JsonReservationData it is not Serializable.
 */
package com.callebex.reservation.sdk.net.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

/**
 * Reservation in a vehicle planning, with the user who holds it.
 */
public class JsonScheduledEvent {

    /**
     * The JSON key here is beginDate, while JsonReservationData uses startDate, so code that maps
     * one model to the other must rename the field.
     */
    @Expose
    @SerializedName(value = "beginDate")
    private DateTime beginDate;

    @Expose
    @SerializedName(value = "endDate")
    private DateTime endDate;

    @Expose
    @SerializedName(value = "reservationId")
    private Long reservationId;

    @Expose
    @SerializedName(value = "userId")
    private Long userId;

    @Expose
    @SerializedName(value = "userEmail")
    private String userEmail;

    @Expose
    @SerializedName(value = "userFirstName")
    private String userFirstName;

    @Expose
    @SerializedName(value = "userLastName")
    private String userLastName;

    @Expose
    @SerializedName(value = "userSalutation")
    private String userSalutation;

    /**
     * Two separate contact numbers, userPhone and userMobile, arrive under different keys, and
     * either may be null on its own.
     */
    @Expose
    @SerializedName(value = "userPhone")
    private String userPhone;

    @Expose
    @SerializedName(value = "userLogin")
    private String userLogin;

    @Expose
    @SerializedName(value = "userMobile")
    private String userMobile;

    public DateTime getBeginDate() {
        return beginDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public Long getReservationId() {
        return reservationId;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserSalutation() {
        return userSalutation;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public String getUserMobile() {
        return userMobile;
    }
}
