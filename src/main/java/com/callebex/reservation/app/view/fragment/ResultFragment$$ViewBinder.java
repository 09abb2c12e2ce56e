/*
 * Wires ResultFragment to its inflated layout. bind looks up each required view by id and assigns
 * the message text, result panel and back button fields. It also attaches debounced click
 * listeners that call onClickBack and onClickValidate. The returned ResultUnbinder holds both
 * clickable views so unbind can detach their listeners and null the fields, and it can be used
 * only once.
 */
package com.callebex.reservation.app.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class ResultFragment$$ViewBinder<T extends ResultFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be stored on it as soon as it is
    // found.
    ResultUnbinder<T> unbinder = createUnbinder(target);
    target.assignationResultTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_message, "field 'assignationResultTv'"), R.id.tv_message, "field 'assignationResultTv'");
    target.assignationResultRl = (View) finder.findRequiredView(source, R.id.rl_assignationResult, "field 'assignationResultRl'");
    View view;
    // One lookup serves both the backButton field and its click handler. The description string
    // names both, so the error raised for a missing id covers each use.
    view = (View) finder.findRequiredView(source, R.id.bt_back, "field 'backButton' and method 'onClickBack'");
    target.backButton = (Button) finder.castView(view, R.id.bt_back, "field 'backButton'");
    unbinder.backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // bt_validate has no field in the fragment, so this view reference is kept only on the
    // unbinder, which removes its listener later.
    view = (View) finder.findRequiredView(source, R.id.bt_validate, "method 'onClickValidate'");
    unbinder.validateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickValidate();
      }
    });
    return unbinder;
  }

  protected ResultUnbinder<T> createUnbinder(T target) {
    return new ResultUnbinder<T>(target);
  }

  protected static class ResultUnbinder<T extends ResultFragment> implements Unbinder {
    private T target;

    View backButtonView;

    View validateButtonView;

    protected ResultUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulling target acts as the already-unbound marker: a second unbind throws instead of
     * clearing the fragment again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.assignationResultTv = null;
      target.assignationResultRl = null;
      backButtonView.setOnClickListener(null);
      target.backButton = null;
      validateButtonView.setOnClickListener(null);
    }
  }
}
