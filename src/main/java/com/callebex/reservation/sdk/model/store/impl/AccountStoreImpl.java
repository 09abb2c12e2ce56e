/*
 * Writes account resources through the account DAO that the constructor takes from the session's
 * inner DAO session.
 */
package com.callebex.reservation.sdk.model.store.impl;

import com.callebex.reservation.sdk.model.DaoSession;
import com.callebex.reservation.sdk.model.entity.Resource;
import com.callebex.reservation.sdk.model.dao.AccountDao;
import com.callebex.reservation.sdk.model.store.AccountStore;

public class AccountStoreImpl implements AccountStore {
    private AccountDao accountDao;

    public AccountStoreImpl(DaoSession daoSession) {
        this.accountDao = daoSession.getDaoSession().getAccountDao();
	}

    @Override
    public Resource insertAccount(Resource account) {
        // The value returned by insert becomes the account's id, so the returned object can be
        // linked to a user by UserStoreImpl.populateUser.
        account.setId(accountDao.insert(account));
        return account;
    }
}
