/*
 * Wires a LoginFragment to its layout. bind finds the username and password fields, the progress
 * bar and the login button inside source, stores the first three in the fragment's fields, and
 * sends button clicks to onButtonLoginClicked. It returns a LoginUnbinder that holds the fragment
 * and the button, so unbind can later null those fields and detach the click listener. unbind
 * works only once per bind.
 */
package com.callebex.reservation.app.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.callebex.mobile.ada.app.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is made before any lookup so the button can be handed to it as soon as it is
    // found.
    LoginFragment$$ViewBinder.LoginUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'username'");
    target.username = finder.castView(view, R.id.et_username, "field 'username'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'password'");
    target.password = finder.castView(view, R.id.et_password, "field 'password'");
    view = finder.findRequiredView(source, R.id.pg_loginProgress, "field 'loginProgress'");
    target.loginProgress = finder.castView(view, R.id.pg_loginProgress, "field 'loginProgress'");
    view = finder.findRequiredView(source, R.id.bt_login, "method 'onButtonLoginClicked'");
    // The fragment has no field for the button, so the unbinder keeps it; clearFields needs it to
    // remove the click listener.
    unbinder.loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onButtonLoginClicked();
      }
    });
    return unbinder;
  }

  protected LoginFragment$$ViewBinder.LoginUnbinder<T> createUnbinder(T target) {
    return new LoginFragment$$ViewBinder.LoginUnbinder<T>(target);
  }

  protected static class LoginUnbinder<T extends LoginFragment> implements Unbinder {
    View loginButton;

    private T fragment;

    protected LoginUnbinder(T target) {
      this.fragment = target;
    }

    @Override
    public final void unbind() {
      // The first unbind sets fragment to null, so any later call fails here.
      if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(fragment);
      fragment = null;
    }

    protected void clearFields(T target) {
      target.username = null;
      target.password = null;
      target.loginProgress = null;
      // Without this, the button's listener would keep a reference to the fragment after its
      // fields are cleared.
      loginButton.setOnClickListener(null);
    }
  }
}
