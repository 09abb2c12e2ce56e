/*
 * Links the more-options fragment's private checkbox and external-reference field to the views
 * with matching ids in source, and routes their changes to the fragment. Check changes go to
 * onPrivateModeChanged, and each finished text edit goes to onExtReferenceChanged. The returned
 * unbinder keeps both views and the text watcher, so that unbind can detach exactly those
 * listeners and clear the fields. A second unbind throws IllegalStateException.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class MoreOptionsFragment$$ViewBinder<T extends com.callebex.reservation.app.view.fragment.assignation.MoreOptionsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    MoreOptionsUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // One lookup serves both the field and its listener, so the error message names both of them.
    view = finder.findRequiredView(source, R.id.cb_private, "field 'privateCheckBox' and method 'onPrivateModeChanged'");
    target.privateCheckBox = finder.<CheckBox>castView(view, R.id.cb_private, "field 'privateCheckBox'");
    // The raw view is kept so that clearViews can reach it after the target's field has been
    // cleared.
    unbinder.privateCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onPrivateModeChanged(checked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_extReference, "field 'extReferenceEditText' and method 'onExtReferenceChanged'");
    target.extReferenceEditText = finder.<EditText>castView(view, R.id.et_extReference, "field 'extReferenceEditText'");
    unbinder.extReferenceView = view;
    ((TextView) view).addTextChangedListener(unbinder.extReferenceWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Of the three callbacks, only afterTextChanged forwards anything. castParam passes the
        // Editable on as the CharSequence that onExtReferenceChanged expects.
        target.onExtReferenceChanged(finder.<CharSequence>castParam(editable, "afterTextChanged", 0, "onExtReferenceChanged", 0));
      }
    });
    return unbinder;
  }

  protected MoreOptionsUnbinder<T> createUnbinder(T target) {
    return new MoreOptionsUnbinder<T>(target);
  }

  protected static class MoreOptionsUnbinder<T extends com.callebex.reservation.app.view.fragment.assignation.MoreOptionsFragment> implements Unbinder {
    private T target;

    View privateCheckBoxView;
    View extReferenceView;
    TextWatcher extReferenceWatcher;

    protected MoreOptionsUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first unbind sets target to null, so a repeated call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Each listener is detached before its field is cleared, so no callback can reach the fragment
     * during teardown.
     */
    protected void clearViews(T target) {
      ((CompoundButton) privateCheckBoxView).setOnCheckedChangeListener(null);
      target.privateCheckBox = null;
      ((TextView) extReferenceView).removeTextChangedListener(extReferenceWatcher);
      target.extReferenceEditText = null;
    }
  }
}
