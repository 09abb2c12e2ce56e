/*
 * Declares the single operation for storing an account resource.
 */
package com.callebex.reservation.sdk.model.store;

import com.callebex.reservation.sdk.model.entity.Resource;

public interface AccountStore {

    Resource insertAccount(Resource account);
}
