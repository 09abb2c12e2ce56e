/*
 * Shows the login screen: username and password fields, a progress bar and a login button from
 * fragment_login. Pressing the button, or Enter in the password field, sends both texts to a
 * LoginPresenter, which initPresenter creates, attaches and starts. The presenter reports back
 * through the loading, error and no-network callbacks and through showUserTerms. showUserTerms
 * passes the logged-in user to the host context when that context implements LoginListener.
 */
package com.callebex.reservation.app.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.presenter.LoginPresenter;
import com.callebex.reservation.app.view.UserTermsView;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.sdk.service.pojo.KiwyTc;
import com.callebex.reservation.sdk.service.pojo.KiwyUser;

public class LoginFragment extends BaseFragment<LoginPresenter> implements UserTermsView {

	@BindView(R.id.et_username)
	EditText username;
	@BindView(R.id.et_password)
	EditText password;
	@BindView(R.id.pg_loginProgress)
	ProgressBar loginProgress;

	private LoginListener listener;

	public static LoginFragment newInstance() {
		return new LoginFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the host context doesn't implement LoginListener, listener stays null and
		// showUserTerms passes nothing on.
		if (context instanceof LoginListener) {
			listener = (LoginListener) context;
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_login;
	}

	@Override
	protected void setupViews() {
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// keyEvent can be null when the keyboard sends an action without a key event, so
				// login starts here only on an Enter key event. Returning false leaves the event
				// to the default handling.
				if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					attemptLogin();
				}
				return false;
			}
		});
	}

	@Override
	protected void applyArguments(Bundle bundle) {
	}

	@Override
	protected void initPresenter() {
		presenter = new LoginPresenter(getReservationApp());
		presenter.attachView(this);
		presenter.start();
	}

	@Override
	protected void onLoadingShown() {
		loginProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLoadingHidden() {
		loginProgress.setVisibility(View.GONE);
	}

	@Override
	protected void onError(String error) {
		// Server or login errors appear as an info dialog; a missing network only gets a short
		// toast below.
		DialogWrapper.createInfo(getActivity(), error);
	}

	@Override
	protected void onNoNetwork() {
		Toast.makeText(getContext(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onUnknownError() {

	}

	@OnClick(R.id.bt_login)
	void onButtonLoginClicked() {
		attemptLogin();
	}

	private void attemptLogin() {
		// Both texts are sent exactly as typed, with no trimming or empty check here.
		presenter.login(username.getText().toString(), password.getText().toString());
	}

	@Override
	public void showUserTerms(KiwyUser kiwyUser, KiwyTc kiwyTc) {
		// Only the user is passed on; the KiwyTc argument is not used here.
		if (listener != null) {
			listener.onLoginSuccess(kiwyUser);
		}
	}

	/**
	 * Implemented by the host context to hear about a successful login; onAttach picks it up.
	 */
	public interface LoginListener {

		void onLoginSuccess(KiwyUser kiwyUser);
	}
}
