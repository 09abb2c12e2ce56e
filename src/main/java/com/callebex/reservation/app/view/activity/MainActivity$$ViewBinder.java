/*
 * Fills MainActivity's drawer layout, navigation view and toolbar fields from the source views,
 * and clears them on unbind. Each required view is found by id, cast to the field type and
 * assigned. The returned unbinder holds the activity; unbind nulls all three fields and then its
 * reference, so calling it again throws IllegalStateException.
 */
package com.callebex.reservation.app.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
	@Override public Unbinder bind(Finder finder, T target, Object source) {
		MainActivityUnbinder<T> unbinder = createUnbinder(target);
		View view;
		view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
		target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
		view = finder.findRequiredView(source, R.id.nv_drawer, "field 'navigationView'");
		target.navigationView = finder.castView(view, R.id.nv_drawer, "field 'navigationView'");
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		return unbinder;
	}

	/**
	 * Acts as a hook that lets a subclass supply an unbinder clearing extra fields.
	 */
	protected MainActivityUnbinder<T> createUnbinder(T target) {
		return new MainActivityUnbinder<T>(target);
	}

	protected static class MainActivityUnbinder<T extends MainActivity> implements Unbinder {
		private T target;

		protected MainActivityUnbinder(T target) {
			this.target = target;
		}

		@Override public final void unbind() {
			// A null target marks bindings that were already cleared.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			clearViews(target);
			target = null;
		}

		protected void clearViews(T target) {
			target.drawerLayout = null;
			target.navigationView = null;
			target.toolbar = null;
		}
	}
}
