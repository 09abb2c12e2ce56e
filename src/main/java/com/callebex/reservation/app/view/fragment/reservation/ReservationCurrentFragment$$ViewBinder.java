/*
 * Binds the fragment's layout views to its fields and attaches click handlers to its action
 * buttons, then returns an unbinder that undoes both. bind looks up each view by resource id
 * through the Finder and casts it to the field's declared type. For each clickable view it stores
 * the raw view on the unbinder and attaches a listener that calls a fragment method. The unbinder
 * keeps the target and those views, so unbind can remove the listeners and null the fields. unbind
 * may run only once; a second call throws.
 */
package com.callebex.reservation.app.view.fragment.reservation;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class ReservationCurrentFragment$$ViewBinder<T extends ReservationCurrentFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found; createUnbinder is protected, so a subclass can supply its own unbinder type.
    ViewBinderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not present under source, and the third argument is
    // only a description used in that failure message, so it must name the field or method being
    // bound.
    view = finder.findRequiredView(source, R.id.layout_reservation_empty, "field 'noReservationLayout'");
    // castView converts the found view to the type of the field it is assigned to, here
    // LinearLayout; a type mismatch is reported using the same description.
    target.noReservationLayout = finder.castView(view, R.id.layout_reservation_empty, "field 'noReservationLayout'");
    view = finder.findRequiredView(source, R.id.layout_reservation_recoverable, "field 'recoverableReservationLayout'");
    target.recoverableReservationLayout = finder.castView(view, R.id.layout_reservation_recoverable, "field 'recoverableReservationLayout'");
    view = finder.findRequiredView(source, R.id.layout_reservation_started, "field 'startedReservationLayout'");
    target.startedReservationLayout = finder.castView(view, R.id.layout_reservation_started, "field 'startedReservationLayout'");
    view = finder.findRequiredView(source, R.id.tv_endTimeRecoverable, "field 'tvEndTimeRecoverable'");
    target.tvEndTimeRecoverable = finder.castView(view, R.id.tv_endTimeRecoverable, "field 'tvEndTimeRecoverable'");
    view = finder.findRequiredView(source, R.id.tv_startTimeRecoverable, "field 'tvStartedTimeRecoverable'");
    target.tvStartedTimeRecoverable = finder.castView(view, R.id.tv_startTimeRecoverable, "field 'tvStartedTimeRecoverable'");
    view = finder.findRequiredView(source, R.id.iv_vehicleMakerRecoverable, "field 'ivVehicleMakerRecoverable'");
    target.ivVehicleMakerRecoverable = finder.castView(view, R.id.iv_vehicleMakerRecoverable, "field 'ivVehicleMakerRecoverable'");
    view = finder.findRequiredView(source, R.id.tv_vehicleModelRecoverable, "field 'tvVehicleModelRecoverable'");
    target.tvVehicleModelRecoverable = finder.castView(view, R.id.tv_vehicleModelRecoverable, "field 'tvVehicleModelRecoverable'");
    view = finder.findRequiredView(source, R.id.iv_vehicleMakerStarted, "field 'ivVehicleMakerStarted'");
    target.ivVehicleMakerStarted = finder.castView(view, R.id.iv_vehicleMakerStarted, "field 'ivVehicleMakerStarted'");
    view = finder.findRequiredView(source, R.id.tv_vehiclePlateStarted, "field 'tvVehiclePlateStarted'");
    target.tvVehiclePlateStarted = finder.castView(view, R.id.tv_vehiclePlateStarted, "field 'tvVehiclePlateStarted'");
    view = finder.findRequiredView(source, R.id.tv_endTimeStarted, "field 'tvEndTimeStarted'");
    target.tvEndTimeStarted = finder.castView(view, R.id.tv_endTimeStarted, "field 'tvEndTimeStarted'");
    view = finder.findRequiredView(source, R.id.tv_vehicleModelStarted, "field 'tvVehicleModelStarted'");
    target.tvVehicleModelStarted = finder.castView(view, R.id.tv_vehicleModelStarted, "field 'tvVehicleModelStarted'");
    view = finder.findRequiredView(source, R.id.bt_localizeVehicle, "field 'localizeVehicle' and method 'onUserClickLocalizeVehicle'");
    target.localizeVehicle = finder.castView(view, R.id.bt_localizeVehicle, "field 'localizeVehicle'");
    // The raw view is kept on the unbinder because clearViews must detach its listener even after
    // the typed field on the fragment has been set to null.
    unbinder.localizeVehicleView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a double tap
    // runs the fragment handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        // The listener captures target, so the view holds a reference to the fragment until
        // clearViews removes the listener.
        target.onUserClickLocalizeVehicle();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_connectToVehicle, "field 'connectToVehicleButton' and method 'onUserClickConnectToVehicle'");
    target.connectToVehicleButton = finder.castView(view, R.id.bt_connectToVehicle, "field 'connectToVehicleButton'");
    unbinder.connectToVehicleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onUserClickConnectToVehicle();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_lockDoors, "field 'lockDoorsButton' and method 'onUserClickLockDoors'");
    target.lockDoorsButton = finder.castView(view, R.id.bt_lockDoors, "field 'lockDoorsButton'");
    unbinder.lockDoorsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onUserClickLockDoors();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_unlockDoors, "field 'unlockDoorsButton' and method 'onUserClickUnlockDoors'");
    target.unlockDoorsButton = finder.castView(view, R.id.bt_unlockDoors, "field 'unlockDoorsButton'");
    unbinder.unlockDoorsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onUserClickUnlockDoors();
      }
    });
    // The action row is only a container with no click handler, so it is not recorded on the
    // unbinder.
    view = finder.findRequiredView(source, R.id.ll_vehicleActions, "field 'vehicleActionLayout'");
    target.vehicleActionLayout = finder.castView(view, R.id.ll_vehicleActions, "field 'vehicleActionLayout'");
    view = finder.findRequiredView(source, R.id.bt_getKey, "field 'getKeyButton' and method 'onUserClickGetKey'");
    target.getKeyButton = finder.castView(view, R.id.bt_getKey, "field 'getKeyButton'");
    unbinder.getKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onUserClickGetKey();
      }
    });
    // The edit-reservation button fills the field editKeyButton and calls
    // onUserClickCancelReservation; the id, the field and the method name differ.
    view = finder.findRequiredView(source, R.id.bt_editReservation, "field 'editKeyButton' and method 'onUserClickCancelReservation'");
    target.editKeyButton = finder.castView(view, R.id.bt_editReservation, "field 'editKeyButton'");
    unbinder.editKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onUserClickCancelReservation();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_endReservation, "field 'endReservationButton' and method 'onUserClickEndReservation'");
    target.endReservationButton = finder.castView(view, R.id.bt_endReservation, "field 'endReservationButton'");
    unbinder.endReservationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onUserClickEndReservation();
      }
    });
    // This button has a click method but no field, so only the unbinder keeps a reference to the
    // view.
    view = finder.findRequiredView(source, R.id.bt_newDamage, "method 'onUserClickNewDamage'");
    unbinder.newDamageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onUserClickNewDamage();
      }
    });
    return unbinder;
  }

  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder<>(target);
  }

  /**
   * Owns the state needed to reverse one bind call: the target, plus the views that received click
   * listeners.
   */
  protected static class ViewBinderUnbinder<T extends ReservationCurrentFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private T target;

    View localizeVehicleView;
    View connectToVehicleView;
    View lockDoorsView;
    View unlockDoorsView;
    View getKeyView;
    View editKeyView;
    View endReservationView;
    View newDamageView;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second unbind, which would otherwise call clearViews with a null target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // clearViews runs before target is nulled because it writes to the target's fields.
      clearViews(target);
      target = null;
    }

    /**
     * After this every bound field is null. Fragment code that touches views after unbinding would
     * throw NullPointerException, which is why the fragment checks isAdded first.
     */
    protected void clearViews(T target) {
      target.noReservationLayout = null;
      target.recoverableReservationLayout = null;
      target.startedReservationLayout = null;
      target.tvEndTimeRecoverable = null;
      target.tvStartedTimeRecoverable = null;
      target.ivVehicleMakerRecoverable = null;
      target.tvVehicleModelRecoverable = null;
      target.ivVehicleMakerStarted = null;
      target.tvVehiclePlateStarted = null;
      target.tvEndTimeStarted = null;
      target.tvVehicleModelStarted = null;
      // Each listener is detached before its field is nulled, so the view no longer holds the
      // fragment; this relies on bind having stored every one of these views.
      localizeVehicleView.setOnClickListener(null);
      target.localizeVehicle = null;
      connectToVehicleView.setOnClickListener(null);
      target.connectToVehicleButton = null;
      lockDoorsView.setOnClickListener(null);
      target.lockDoorsButton = null;
      unlockDoorsView.setOnClickListener(null);
      target.unlockDoorsButton = null;
      target.vehicleActionLayout = null;
      getKeyView.setOnClickListener(null);
      target.getKeyButton = null;
      editKeyView.setOnClickListener(null);
      target.editKeyButton = null;
      endReservationView.setOnClickListener(null);
      target.endReservationButton = null;
      // The damage button has no fragment field, so only its listener is removed.
      newDamageView.setOnClickListener(null);
    }
  }
}
