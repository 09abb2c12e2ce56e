/*
 * Hosts the login fragment. When the fragment reports a successful login, the activity finishes
 * itself and opens the main screen through the navigator. The fragment is added only on first
 * creation; after a recreation the restored fragment is used.
 */
package com.callebex.reservation.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.fragment.LoginFragment;
import com.callebex.reservation.sdk.service.pojo.KiwyUser;

public class LoginActivity extends BaseActivity implements LoginFragment.LoginListener {
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        showInitialFragment(savedInstanceState);
    }

    private void showInitialFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            addFragment(R.id.fl_fragment, LoginFragment.newInstance());
        }
    }

    @Override
    public void onLoginSuccess(KiwyUser kiwyUser) {
        finish();
        navigator.showMain(this);
    }
}
