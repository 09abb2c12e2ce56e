package com.callebex.sdk.api;

import com.callebex.sdk.api.callback.ActionCallback;
import com.callebex.sdk.api.callback.AuthenticateCallback;
import com.callebex.sdk.api.callback.CompletionCallback;
import com.callebex.sdk.api.callback.CreateKeyCallback;
import com.callebex.sdk.api.callback.EnableKeyCallback;
import com.callebex.sdk.api.callback.EndKeyCallback;
import com.callebex.sdk.api.callback.GetKeyCallback;
import com.callebex.sdk.api.callback.GetKeysCallback;
import com.callebex.sdk.api.callback.GetVehiclesCallback;
import com.callebex.sdk.api.callback.ServerTimeCallback;
import com.callebex.sdk.api.callback.TimestampCallback;
import com.callebex.sdk.api.callback.UpdateKeyCallback;
import com.callebex.sdk.api.dto.request.SdkKeyRequest;
import com.callebex.sdk.api.dto.request.SdkLogRequest;
import com.callebex.sdk.api.dto.request.SdkSendSynthesisRequest;
import com.callebex.sdk.api.dto.request.SdkSessionRequest;
import com.callebex.sdk.api.dto.response.AckResponse;
import com.callebex.sdk.api.dto.response.SdkAuthenticateResponse;
import com.callebex.sdk.api.dto.response.SdkCommonResponse;
import com.callebex.sdk.api.dto.response.SdkCreateKeyResponse;
import com.callebex.sdk.api.dto.response.SdkEnableKeyResponse;
import com.callebex.sdk.api.dto.response.SdkEndKeyResponse;
import com.callebex.sdk.api.dto.response.SdkGetKeyResponse;
import com.callebex.sdk.api.dto.response.SdkGetKeysResponse;
import com.callebex.sdk.api.dto.response.SdkGetVehiclesResponse;
import com.callebex.sdk.api.dto.response.SdkRtcTimeResponse;
import com.callebex.sdk.api.dto.response.SdkUpdateKeyResponse;
import com.callebex.sdk.api.dto.response.StatusResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * All retrofit calls to the service
 */
interface KeycoreRestService {

    /**
     * Retrofit 1 style: a void return with a callback as the last parameter makes each call
     * asynchronous, and the outcome arrives only through that callback. This call takes no
     * parameters and yields the server timestamp through TimestampCallback.
     */
    @GET("/authenticate/time")
    void getTime(TimestampCallback callback);

    /**
     * {user-type} is filled in from userType on each call, so one method serves every user type.
     * KeycoreApi passes "accessDevice". The session is sent as the request body, and the response
     * type carries the token handed to the callback.
     */
    @POST("/authenticate/{user-type}")
    void authenticate(@Body SdkSessionRequest session, @Path("user-type") String userType, AuthenticateCallback<SdkCommonResponse<SdkAuthenticateResponse>> callback);

    /**
     * Add the OTA to the selected vehicle
     *
	 * @param ota Key request
     * @param callback Callback
     */
    @POST("/key/create")
    void createKey(@Body SdkKeyRequest ota, CreateKeyCallback<SdkCommonResponse<SdkCreateKeyResponse>> callback);

    /**
     * Retrieves a key
     *
     * @param callback Callback
     */
    @GET("/key")
    void getKey(@Query("id") Long id, @Query("extId") String extId, GetKeyCallback<SdkCommonResponse<SdkGetKeyResponse>> callback);

    /**
     * Retrieves all user keys
     *
     * @param callback Callback
     */
    @GET("/keys")
    void getKeys(GetKeysCallback<SdkCommonResponse<SdkGetKeysResponse>> callback);

	/**
     * Enables key for an OTA in a module
     *
	 * @param ota Key request
     * @param callback Callback
     */
    @POST("/key/enable")
    void enableKey(@Body SdkKeyRequest ota, EnableKeyCallback<SdkCommonResponse<SdkEnableKeyResponse>> callback);
	
	/**
     * Updates key on an OTA to a module
     *
	 * @param ota Key request
     * @param callback Callback
     */
    @POST("/key/update")
    void updateKey(@Body SdkKeyRequest ota, UpdateKeyCallback<SdkCommonResponse<SdkUpdateKeyResponse>> callback);
	
	/**
     * Ends key for an OTA in a module
     *
	 * @param ota Key request
     * @param callback Callback
     */
    @POST("/key/restitute")
    void endKey(@Body SdkKeyRequest ota, EndKeyCallback<SdkCommonResponse<SdkEndKeyResponse>> callback);

    /**
     * Retrieves server time
     *
     * @param vehicleId Vehicle id to check rtc for
     * @param moduleRandom Module random
     * @param callback Callback
     */
    @GET("/time")
    void getRtcTime(@Query("vehicleId") Long vehicleId, @Query("moduleRandom") String moduleRandom, ServerTimeCallback<SdkCommonResponse<SdkRtcTimeResponse>> callback);

    /**
     * Retrieves a page of vehicles
     *
     * @param page Page index
     * @param size Page size
     * @param callback Callback
     */
    @GET("/vehicle/list")
    void getVehicles(@Query("page") int page, @Query("size") int size, GetVehiclesCallback<SdkCommonResponse<SdkGetVehiclesResponse>> callback);
	
	/**
     * Send synthesis log to the service
     *
	 * @param synthesis Synthesis request
     * @param callback Callback
     */
    @POST("/synthesis")
    void sendSynthesis(@Body SdkSendSynthesisRequest synthesis, ActionCallback<SdkCommonResponse<StatusResponse>> callback);
	
	/**
     * Send manual log to the service
     *
	 * @param log Log request
     * @param callback Callback
     */
    @POST("/report/log")
    void log(@Body SdkLogRequest log, CompletionCallback<SdkCommonResponse<AckResponse>> callback);

}
