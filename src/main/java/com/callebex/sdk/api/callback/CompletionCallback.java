/*
 * Turns a successful acknowledgement response into a data-free onComplete call; failures still
 * reach onFailure through ApiCallback.
 */
package com.callebex.sdk.api.callback;

import com.callebex.sdk.api.dto.response.AckResponse;

public abstract class CompletionCallback<E> extends ApiCallback<AckResponse, E> {

    protected CompletionCallback() {
    }

    public abstract void onComplete();

    @Override
    public void onSuccess(AckResponse ackResponse) {
        onComplete();
    }
}
