/*
 * Contract for creating a user together with its account resource and account data, and for
 * loading the default user.
 */
package com.callebex.reservation.sdk.model.store;

import com.callebex.reservation.sdk.model.entity.Account;
import com.callebex.reservation.sdk.model.entity.Resource;
import com.callebex.reservation.sdk.model.entity.User;

public interface UserStore {

    User populateUser(User user, Resource account, Account userData);

    User loadDefaultUser();
}
