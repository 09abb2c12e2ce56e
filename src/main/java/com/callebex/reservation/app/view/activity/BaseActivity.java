package com.callebex.reservation.app.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.r;
import android.support.v4.app.v;
import android.support.v7.app.f;
import android.view.View;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.helper.ActivityHelper;
import com.callebex.reservation.app.navigation.Navigator;

/**
 * Base activity holding the navigator and shared fragment transaction helpers.
 */
public abstract class BaseActivity extends f {

    Navigator navigator;
    ActivityHelper activityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers are created again on every onCreate, so subclasses must call super.onCreate
        // before using navigator or activityHelper.
        navigator = new Navigator();
        activityHelper = new ActivityHelper(this);
    }


    protected void addFragment(int containerViewId, Fragment fragment) {
        v fragmentTransaction = f().a();
        fragmentTransaction.a(containerViewId, fragment);
        fragmentTransaction.c();
    }

    protected void replaceFragment(int containerViewId, Fragment fragment) {
        v fragmentTransaction = f().a();
        fragmentTransaction.b(containerViewId, fragment);
        fragmentTransaction.c();
    }

    protected void replaceFragmentWithSlide(int containerViewId, Fragment fragment) {
        v fragmentTransaction = f().a();
        fragmentTransaction.a(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.b(containerViewId, fragment);
        fragmentTransaction.a((String) null);
        fragmentTransaction.c();
    }

    protected void replaceFragmentWithTransition(int containerViewId, Fragment fragment, View sharedView) {
        // Check if we're running on Android 5.0 or higher
        v fragmentTransaction = f().a();
        // getTransitionName exists only from API 21, and this guard keeps older devices from
        // calling it; the replace below still runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Move shared element into fragment
            if (sharedView != null) {
                fragmentTransaction.a(sharedView, sharedView.getTransitionName());
            }
        }
        fragmentTransaction.b(containerViewId, fragment);
        fragmentTransaction.a((String) null);
        fragmentTransaction.c();
    }

    protected void addFragmentToBackStack(int containerViewId, Fragment fragment) {
        v fragmentTransaction = f().a();
        fragmentTransaction.a(containerViewId, fragment);
        fragmentTransaction.a((String) null);
        fragmentTransaction.c();
    }

    protected void popAllBackStack() {
        r fragmentManager = f();

        // The count is read once before the loop, so the loop runs that many times whatever
        // happens to the value inside it.
        int count = fragmentManager.e();
        for (int i = 0; i < count; i++) {
            fragmentManager.c();
        }
    }

    public ReservationApplication getReservationApplication() {
        // This cast assumes the application class is ReservationApplication; any other class
        // throws ClassCastException.
        return (ReservationApplication) getApplication();
    }

    public ActivityHelper getActivityHelper() {
        // This is null until onCreate has run.
        return activityHelper;
    }
}
