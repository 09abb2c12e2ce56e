/*
 * Shared base for the app's screens. onCreate creates a Navigator and an ActivityHelper, so a
 * subclass must call super.onCreate before it uses either. The remaining helpers each build one
 * support-library fragment transaction on a container view and commit it. They differ in three
 * ways: add or replace, whether the change goes on the back stack so that Back undoes it, and
 * which animation or shared element runs.
 */
package com.callebex.reservation.app.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.util.ActivityHelper;
import com.callebex.reservation.app.navigation.Navigator;

/**
 * Base activity holding the navigator and shared fragment transaction helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Package-private so that subclasses in this package can call it directly; it stays null until
     * onCreate has run.
     */
    Navigator navigator;
    ActivityHelper activityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigator = new Navigator();
        activityHelper = new ActivityHelper(this);
    }


    /**
     * No back-stack entry is made, so Back does not remove this fragment; commit() only schedules
     * the change, which is applied later on the main thread.
     */
    protected void addFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commit();
    }

    protected void replaceFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment);
        fragmentTransaction.commit();
    }

    protected void replaceFragmentWithSlide(int containerViewId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first pair animates the forward replace and the second pair runs when this entry is
        // popped, so going back slides the opposite way.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(containerViewId, fragment);
        // A null name means the entry can only be popped in order, not by name.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    protected void replaceFragmentWithTransition(int containerViewId, Fragment fragment, View sharedView) {
        // Check if we're running on Android 5.0 or higher
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Move shared element into fragment
            if (sharedView != null) {
                // The view's transition name must match the transition name of a view in the
                // incoming fragment's layout for the element to move between them.
                fragmentTransaction.addSharedElement(sharedView, sharedView.getTransitionName());
            }
        }
        fragmentTransaction.replace(containerViewId, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    protected void addFragmentToBackStack(int containerViewId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    protected void popAllBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The count is read once and that many pops are queued; for example, 3 entries queue 3
        // pops, and the stack is empty once the pending operations run.
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStack();
        }
    }

    public ReservationApplication getReservationApplication() {
        // The cast only succeeds when the app's Application class is ReservationApplication.
        return (ReservationApplication) getApplication();
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }
}
