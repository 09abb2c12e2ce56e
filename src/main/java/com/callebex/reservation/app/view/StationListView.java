/*
 * Screen contract for showing a list of KiwyStation items.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.sdk.service.pojo.KiwyStation;

import java.util.List;

public interface StationListView extends BaseView {

    void showStations(List<KiwyStation> stations);

}
