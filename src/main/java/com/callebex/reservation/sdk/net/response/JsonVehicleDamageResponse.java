/*
 * Payload type with no fields; Gson discards every member sent.
 */
package com.callebex.reservation.sdk.net.response;

public class JsonVehicleDamageResponse {

}
