/*
 * Creates users in a fixed order: it notifies the request observer, inserts the linked account,
 * and then inserts the user itself. It also loads the default user by a fixed key. The account
 * store and the observer come from the session, and the user DAO comes from its inner DAO session.
 */
package com.callebex.reservation.sdk.model.store.impl;

import com.callebex.reservation.sdk.model.DaoSession;
import com.callebex.reservation.sdk.model.entity.Account;
import com.callebex.reservation.sdk.model.entity.Resource;
import com.callebex.reservation.sdk.model.entity.User;
import com.callebex.reservation.sdk.model.dao.UserDao;
import com.callebex.reservation.sdk.model.store.AccountStore;
import com.callebex.reservation.sdk.model.store.RequestObserver;
import com.callebex.reservation.sdk.model.store.UserStore;

public class UserStoreImpl implements UserStore {
    private UserDao userDao;
    private AccountStore accountStore;
    private RequestObserver requestObserver;

    public UserStoreImpl(DaoSession daoSession) {
        this.accountStore = daoSession.getResourceRepository();
        this.requestObserver = daoSession.getLocationRepository();
        this.userDao = daoSession.getDaoSession().getUserDao();
	}

    @Override
    public User populateUser(User user, Resource account, Account userData) {
        this.requestObserver.onRequest(userData);
        // The account is inserted before the user, so the user is written with the stored
        // resource, including its new id, attached.
        user.setResource(accountStore.insertAccount(account));
        user.setId(userDao.insert(user));
        return user;
    }

    @Override
    public User loadDefaultUser() {
        // Loads by the fixed key 1, so the default user is whichever row holds that key.
        return userDao.load(1L);
    }
}
