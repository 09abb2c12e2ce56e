/*
 * Fills DamageActivity's toolbar field from the source views and clears it again on unbind. bind
 * finds the view with id toolbar, casts it to the field type and stores it in the activity. It
 * then returns an unbinder that holds the activity; unbind nulls the field and drops the
 * reference.
 */
package com.callebex.reservation.app.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class DamageActivity$$ViewBinder<T extends DamageActivity> implements ViewBinder<T> {
	@Override public Unbinder bind(Finder finder, T target, Object source) {
		DamageActivityUnbinder<T> unbinder = createUnbinder(target);
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		return unbinder;
	}

	/**
	 * Acts as a hook, so a subclass can return its own unbinder that clears more fields.
	 */
	protected DamageActivityUnbinder<T> createUnbinder(T target) {
		return new DamageActivityUnbinder<T>(target);
	}

	protected static class DamageActivityUnbinder<T extends DamageActivity> implements Unbinder {
		private T target;

		protected DamageActivityUnbinder(T target) {
			this.target = target;
		}

		@Override public final void unbind() {
			// A null target marks an unbind that has already happened, so a second call throws
			// instead of silently doing nothing.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			clearViews(target);
			target = null;
		}

		protected void clearViews(T target) {
			target.toolbar = null;
		}
	}
}
