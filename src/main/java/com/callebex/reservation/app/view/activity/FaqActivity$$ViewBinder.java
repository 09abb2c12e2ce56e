/*
 * Fills FaqActivity's toolbar field and its eight expandable-section fields from the source views,
 * and clears them all on unbind. Each view is looked up with findRequiredView and then cast with
 * castView to the field's type. The description string passed to both calls names the target
 * field. The returned unbinder keeps the activity until unbind, which nulls all nine fields and
 * then its own reference, so calling unbind a second time throws IllegalStateException.
 */
package com.callebex.reservation.app.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class FaqActivity$$ViewBinder<T extends FaqActivity> implements ViewBinder<T> {
	@Override public Unbinder bind(Finder finder, T target, Object source) {
		FaqActivityUnbinder<T> unbinder = createUnbinder(target);
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.faq_id_access_vehicle, "field 'accessVehicle'");
		target.accessVehicle = finder.castView(view, R.id.faq_id_access_vehicle, "field 'accessVehicle'");
		view = finder.findRequiredView(source, R.id.faq_id_change_password, "field 'changePassword'");
		target.changePassword = finder.castView(view, R.id.faq_id_change_password, "field 'changePassword'");
		view = finder.findRequiredView(source, R.id.faq_id_connect_vehicle, "field 'connectVehicle'");
		target.connectVehicle = finder.castView(view, R.id.faq_id_connect_vehicle, "field 'connectVehicle'");
		view = finder.findRequiredView(source, R.id.faq_id_create_booking, "field 'createBooking'");
		target.createBooking = finder.castView(view, R.id.faq_id_create_booking, "field 'createBooking'");
		// The id faq_id_delete_vehicle is bound to the field deleteBooking, and the description
		// string names the field rather than the id.
		view = finder.findRequiredView(source, R.id.faq_id_delete_vehicle, "field 'deleteBooking'");
		target.deleteBooking = finder.castView(view, R.id.faq_id_delete_vehicle, "field 'deleteBooking'");
		view = finder.findRequiredView(source, R.id.faq_id_end_booking, "field 'endBooking'");
		target.endBooking = finder.castView(view, R.id.faq_id_end_booking, "field 'endBooking'");
		view = finder.findRequiredView(source, R.id.faq_id_next_booking, "field 'nextBooking'");
		target.nextBooking = finder.castView(view, R.id.faq_id_next_booking, "field 'nextBooking'");
		view = finder.findRequiredView(source, R.id.faq_id_start_vehicle, "field 'startVehicle'");
		target.startVehicle = finder.castView(view, R.id.faq_id_start_vehicle, "field 'startVehicle'");
		return unbinder;
	}

	protected FaqActivityUnbinder<T> createUnbinder(T target) {
		return new FaqActivityUnbinder<T>(target);
	}

	protected static class FaqActivityUnbinder<T extends FaqActivity> implements Unbinder {
		private T target;

		protected FaqActivityUnbinder(T target) {
			this.target = target;
		}

		@Override public final void unbind() {
			// A null target means the bindings were already cleared by an earlier unbind.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			clearViews(target);
			target = null;
		}

		/**
		 * This must null exactly the fields that bind sets; otherwise a view reference would
		 * outlive the unbind.
		 */
		protected void clearViews(T target) {
			target.toolbar = null;
			target.accessVehicle = null;
			target.changePassword = null;
			target.connectVehicle = null;
			target.createBooking = null;
			target.deleteBooking = null;
			target.endBooking = null;
			target.nextBooking = null;
			target.startVehicle = null;
		}
	}
}
