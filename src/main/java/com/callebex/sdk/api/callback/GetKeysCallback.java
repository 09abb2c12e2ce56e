/*
 * Passes the key list from a get-keys response to onKeysReceived, and treats missing data as an
 * empty result rather than a failure.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.SdkGetKeysResponse;
import com.callebex.sdk.api.dto.rest.RestKey;

import java.util.ArrayList;
import java.util.List;

public abstract class GetKeysCallback<E> extends ApiCallback<SdkGetKeysResponse, E> {

    protected GetKeysCallback(){}

    public abstract void onKeysReceived(List<RestKey> listKeys);

    @Override
    public void onSuccess(SdkGetKeysResponse sdkGetKeysResponse) {
        // Missing data or a missing list becomes an empty list, so onKeysReceived never receives
        // null; a new list is also stored back on the response object.
        if (sdkGetKeysResponse == null) {
            sdkGetKeysResponse = new SdkGetKeysResponse();
        }
        if (sdkGetKeysResponse.getKeys() == null) {
            sdkGetKeysResponse.setKeys(new ArrayList<RestKey>());
        }
        onKeysReceived(sdkGetKeysResponse.getKeys());
    }
}
