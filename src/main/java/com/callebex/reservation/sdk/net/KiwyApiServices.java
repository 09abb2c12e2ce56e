/*
 * Declares the Retrofit 1 endpoints the client calls, all of them asynchronous. The trailing
 * callback makes Retrofit run the request off the caller's thread and then deliver the parsed
 * result. Paths are relative to the server URL set as the endpoint: @Body arguments are encoded
 * with the client's Gson converter, @Query values are appended to the URL, and @Multipart sends
 * named parts. Most results come wrapped in JsonDefaultResponse, while getTime yields a Long and
 * getDamagePicture the raw Response.
 */
package com.callebex.reservation.sdk.net;

import com.callebex.reservation.sdk.net.callback.AvailableTimeCallback;
import com.callebex.reservation.sdk.net.callback.LoginCallback;
import com.callebex.reservation.sdk.net.callback.ReservationCancelCallback;
import com.callebex.reservation.sdk.net.callback.ReservationCreateCallback;
import com.callebex.reservation.sdk.net.callback.SecretQuestionCallback;
import com.callebex.reservation.sdk.net.callback.VehicleDamagesCallback;
import com.callebex.reservation.sdk.net.callback.ReservationListCallback;
import com.callebex.reservation.sdk.net.callback.VoidCallback;
import com.callebex.reservation.sdk.net.callback.LongCallback;
import com.callebex.reservation.sdk.net.callback.ReservationUpdateCallback;
import com.callebex.reservation.sdk.net.callback.VehicleListCallback;
import com.callebex.reservation.sdk.net.callback.ScheduledEventCallback;
import com.callebex.reservation.sdk.net.callback.VehicleDamageCallback;
import com.callebex.reservation.sdk.net.request.JsonLoginRequest;
import com.callebex.reservation.sdk.net.request.JsonReservationCancelRequest;
import com.callebex.reservation.sdk.net.request.JsonReservationCreateRequest;
import com.callebex.reservation.sdk.net.request.JsonReservationUpdateRequest;
import com.callebex.reservation.sdk.net.request.JsonUserGetSecretQuestionRequest;
import com.callebex.reservation.sdk.net.request.JsonUserResetPasswordRequest;
import com.callebex.reservation.sdk.net.response.JsonDefaultResponse;
import com.callebex.reservation.sdk.net.response.JsonGetReservationTimeAvailableResponse;
import com.callebex.reservation.sdk.net.response.JsonLoginResponse;
import com.callebex.reservation.sdk.net.response.JsonReservationCancelResponse;
import com.callebex.reservation.sdk.net.response.JsonReservationCreateResponse;
import com.callebex.reservation.sdk.net.response.JsonReservationListResponse;
import com.callebex.reservation.sdk.net.response.JsonReservationUpdateResponse;
import com.callebex.reservation.sdk.net.response.JsonUserGetSecretQuestionResponse;
import com.callebex.reservation.sdk.net.response.JsonVehicleDamageResponse;
import com.callebex.reservation.sdk.net.response.JsonVehicleDamagesResponse;
import com.callebex.reservation.sdk.net.response.JsonVehicleListResponse;
import com.callebex.reservation.sdk.net.response.JsonVehiclePlanningResponse;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface KiwyApiServices {

    /**
     * Returns the server clock used to compute the offset; the /authenticate prefix keeps this
     * call unsigned.
     */
    @GET("/authenticate/time")
    void getTime(LongCallback callback);

    /**
     * Also unsigned, since its URL contains "authenticate"; the login request is sent as a JSON
     * body.
     */
    @POST("/authenticate/user")
    void authenticateUser(@Body JsonLoginRequest jsonLoginRequest, LoginCallback<JsonDefaultResponse<JsonLoginResponse>> callback);

    @GET("/vehicle/list")
    void getVehicleList(VehicleListCallback<JsonDefaultResponse<JsonVehicleListResponse>> callback);

    /**
     * Reads from /reservation/next and returns the reservation list wrapper.
     */
    @GET("/reservation/next")
    void getReservationList(ReservationListCallback<JsonDefaultResponse<JsonReservationListResponse>> callback);

    /**
     * Sends the PNG as the "file" part and the request, already encoded as a string, as the "json"
     * part. The signature uses an empty body for this URL.
     */
    @Multipart
    @POST("/report/create")
    void addVehicleDamage(@Part("file") TypedFile file, @Part("json") String updateJson, VehicleDamageCallback<JsonDefaultResponse<JsonVehicleDamageResponse>> callback);

    /**
     * reservationId is sent as a query parameter, so it is covered by the signed URL.
     */
    @GET("/reservation/timeAvailable")
    void getReservationTimeAvailable(@Query("reservationId") Long reservationId, AvailableTimeCallback<JsonDefaultResponse<JsonGetReservationTimeAvailableResponse>> callback);

    /**
     * The damage reports are selected by the vehicleId query parameter.
     */
    @GET("/report/vehicle")
    void getVehicleDamages(@Query("vehicleId") Long vehicleId, VehicleDamagesCallback<JsonDefaultResponse<JsonVehicleDamagesResponse>> callback);

    /**
     * Retrofit turns the DateTime query values into strings with toString, not through the Gson
     * DateTimeAdapter. Those strings appear in the signed URL.
     */
    @GET("/vehicle/planning")
    void getVehiclePlanning(@Query("beginDate") DateTime beginDate, @Query("endDate") DateTime endDate, @Query("vehicleId") Long vehicleId, ScheduledEventCallback<JsonDefaultResponse<JsonVehiclePlanningResponse>> callback);

    /**
     * The body is signed as serialized JSON, like the other POST endpoints.
     */
    @POST("/reservation/update")
    void updateReservation(@Body JsonReservationUpdateRequest jsonReservationUpdateRequest, ReservationUpdateCallback<JsonDefaultResponse<JsonReservationUpdateResponse>> callback);

    @POST("/reservation/cancel")
    void cancelReservation(@Body JsonReservationCancelRequest jsonReservationCancelRequest, ReservationCancelCallback<JsonDefaultResponse<JsonReservationCancelResponse>> callback);

    @POST("/reservation/create")
    void createReservation(@Body JsonReservationCreateRequest jsonReservationCreateRequest, ReservationCreateCallback<JsonDefaultResponse<JsonReservationCreateResponse>> callback);

    /**
     * The raw Response keeps the image bytes unparsed, so no converter touches them.
     */
    @GET("/report/picture")
    void getDamagePicture(@Query("reportId") Long reportId, Callback<Response> callback);

    /**
     * Signed like the other endpoints, because the path has no "authenticate".
     */
    @POST("/user/password/question")
    void getUserSecretQuestion(@Body JsonUserGetSecretQuestionRequest jsonUserGetSecretQuestionRequest, SecretQuestionCallback<JsonDefaultResponse<JsonUserGetSecretQuestionResponse>> secretQuestionCallback);

    /**
     * The Void payload means success carries only the wrapper's own fields.
     */
    @POST("/user/password/reset")
    void resetUserPassword(@Body JsonUserResetPasswordRequest jsonUserResetPasswordRequest, VoidCallback<JsonDefaultResponse<Void>> callback);
}
