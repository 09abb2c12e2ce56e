/*
 * Builds ActionRequest objects for three key operations: listing keys, creating a key and
 * restituting a key. Each method makes a new request and stores its RequestType through setResult.
 * The overloads differ only in whether they also set sessions or a timeout, and leave those unset
 * otherwise.
 */
package com.callebex.sdk.converter;

import com.callebex.sdk.service.message.constant.RequestType;
import com.callebex.sdk.service.model.ActionRequest;
import com.callebex.sdk.service.model.SessionInfo;

import java.util.List;

public class RequestFactory {

    public static ActionRequest getKeysRequest(List<SessionInfo> sessionInfos){

        ActionRequest request = new ActionRequest();
        request.setResult(RequestType.GET_KEYS);
        // The whole list is stored on the request, unlike the single session set by the create and
        // restitute methods.
        request.setSessions(sessionInfos);

        return request;
    }

    public static ActionRequest getKeysRequest(){

        ActionRequest request = new ActionRequest();
        request.setResult(RequestType.GET_KEYS);

        return request;
    }

    public static ActionRequest createKeyRequest(Long timeout, SessionInfo key ){

        ActionRequest request = new ActionRequest();
        request.setTimeoutMillis(timeout);
        request.setResult(RequestType.CREATE_KEY);
        request.setSession(key);

        return request;
    }

    /**
     * Same request without a session, for callers that have none to attach.
     */
    public static ActionRequest createKeyRequest(Long timeout ){

        ActionRequest request = new ActionRequest();
        request.setTimeoutMillis(timeout);
        request.setResult(RequestType.CREATE_KEY);

        return request;
    }


    public static ActionRequest restituteKeyRequest(Long timeout, SessionInfo key ){

        ActionRequest request = new ActionRequest();
        request.setTimeoutMillis(timeout);
        request.setResult(RequestType.RESTITUTE_KEY);
        request.setSession(key);

        return request;
    }

    public static ActionRequest restituteKeyRequest(Long timeout ){

        ActionRequest request = new ActionRequest();
        request.setTimeoutMillis(timeout);
        request.setResult(RequestType.RESTITUTE_KEY);

        return request;
    }

}
