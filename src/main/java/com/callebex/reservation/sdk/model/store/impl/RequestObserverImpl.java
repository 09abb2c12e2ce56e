/*
 * A no-op observer: the constructor ignores the session it is given, and onRequest discards any
 * account data passed to it.
 */
package com.callebex.reservation.sdk.model.store.impl;

import com.callebex.reservation.sdk.model.DaoSession;
import com.callebex.reservation.sdk.model.entity.Account;
import com.callebex.reservation.sdk.model.store.RequestObserver;

public class RequestObserverImpl implements RequestObserver {

    public RequestObserverImpl(DaoSession daoSession) {
	}

    @Override
    public void onRequest(Account userData) {
        // do nothing here
    }
}
