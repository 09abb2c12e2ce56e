/*
 * Receives the user and pending terms; failures arrive through onTripleResult, carrying both error
 * codes.
 */
package com.callebex.reservation.sdk.service.callbacks;

import com.callebex.reservation.sdk.service.pojo.KiwyTc;
import com.callebex.reservation.sdk.service.pojo.KiwyUser;

public interface UserTermsCallback extends TripleResultCallback {
    void onUserTerms(KiwyUser kiwyUser, KiwyTc termsAcceptance);
}
