/*
 * Screen contract for showing a KiwyUser together with a KiwyTc object.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.sdk.service.pojo.KiwyTc;
import com.callebex.reservation.sdk.service.pojo.KiwyUser;

public interface UserTermsView extends BaseView {

    void showUserTerms(KiwyUser user, KiwyTc terms);

}
