/*
 * Turns a successful status response into a data-free onComplete call; errors reach onFailure
 * through ApiCallback.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.StatusResponse;

public abstract class ActionCallback<E> extends ApiCallback<StatusResponse, E> {

    protected ActionCallback() {
    }

    public abstract void onComplete();

    @Override
    public void onSuccess(StatusResponse statusResponse) {
        onComplete();
    }
}
