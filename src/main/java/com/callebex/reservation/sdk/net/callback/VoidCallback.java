/*
 * Calls onSuccess, ignoring the result's value, once BaseCallback's checks pass.
 */
package com.callebex.reservation.sdk.net.callback;

public abstract class VoidCallback<E> extends BaseCallback<Void, E> {

    @Override
    public void handleResponse(Void response) {
        // call the success callback
        onSuccess();
    }

    public abstract void onSuccess();
}
