/*
 * Callback that receives account data; UserStoreImpl calls it during populateUser.
 */
package com.callebex.reservation.sdk.model.store;

import com.callebex.reservation.sdk.model.entity.Account;

public interface RequestObserver {

    void onRequest(Account userData);
}
