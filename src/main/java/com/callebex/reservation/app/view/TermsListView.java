/*
 * Screen contract for showing a list of CalendarEvent entries.
 */
package com.callebex.reservation.app.view;

import com.callebex.reservation.app.model.CalendarEvent;

import java.util.List;

public interface TermsListView extends BaseView {

    void showTermsList(List<CalendarEvent> terms);

}
