/*
 * Builds the general settings screen from an XML resource and reacts to two of its entries. One
 * entry forwards option 1 to the host's SettingsListener. The other sends a vehicle action through
 * ReservationApplication, choosing the action from the stored shaker setting. The nested
 * AutoActionsFragment loads the auto-actions preferences and enables or disables four dependent
 * entries to follow the stored auto-actions flag, checking it again whenever the master checkbox
 * is clicked.
 */
package com.callebex.reservation.app.view.fragment.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.ReservationApplication;
import com.callebex.reservation.app.notification.AppPreferences;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {


    private SettingsListener settingsListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onPreferenceClick calls the listener without a null check, so any host that does not
        // implement it fails here at attach with IllegalStateException.
        if (activity instanceof SettingsListener) {
            settingsListener = (SettingsListener) activity;
        } else {
            throw new IllegalStateException("Owner must implement URLCallback interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Load the preference from xml
        addPreferencesFromResource(R.xml.preference_general);

        findPreference("application_version_preference").setSummary("1.3.5");

        //Assign the click listener to the various preferences
        findPreference("NESTED_KEY1").setOnPreferenceClickListener(this);
        findPreference("shaker_checkbox_preference").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(preference.getKey().equals("NESTED_KEY1")) settingsListener.onOptionSelected(1);

        if(preference.getKey().equalsIgnoreCase("shaker_checkbox_preference")) {
            ReservationApplication application = (ReservationApplication) getActivity().getApplication();
            // Sends action 2 when the stored shaker setting reads as enabled, otherwise 3.
            application.sendVehicleAction(AppPreferences.getInstance().isShakerEnabled(getActivity())? 2 : 3);
        }

        // Returning false leaves the click unconsumed, so it continues on to the screen's
        // tree-click handling.
        return false;
    }


    public static class AutoActionsFragment extends PreferenceFragment {
        /**
         * The key decides which preference resource addActionPreferences loads.
         */
        public static AutoActionsFragment newInstance(int keyVal) {
            AutoActionsFragment nestedPrefFragment = new AutoActionsFragment();

            Bundle args = new Bundle();
            args.putInt("NESTED_KEY", keyVal);
            nestedPrefFragment.setArguments(args);

            return nestedPrefFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addActionPreferences();
            // The four dependent entries start enabled only when the stored auto-actions flag is
            // set.
            setAutoActionsEnabled(AppPreferences.getInstance().isAutoActionsEnabled(getActivity()));
        }

        private void addActionPreferences() {
            // Only key 1 adds preferences. setAutoActionsEnabled then needs the four keys it looks
            // up to come from that resource.
            switch (getArguments().getInt("NESTED_KEY")) {
                case 1: addPreferencesFromResource(R.xml.preference_auto_actions); break;
            }
        }

        private void setAutoActionsEnabled(boolean enabled) {
            findPreference("auto_lock_checkbox_preference").setEnabled(enabled);
            findPreference("auto_unlock_checkbox_preference").setEnabled(enabled);

            findPreference("auto_unlock_distance_seekbar_preference").setEnabled(enabled);
            findPreference("auto_lock_distance_seekbar_preference").setEnabled(enabled);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            if (preference.getKey().equalsIgnoreCase("auto_actions_checkbox_preference")) {
                // Reads the stored flag again after the master checkbox is clicked, so the
                // dependent entries follow the stored value.
                setAutoActionsEnabled(AppPreferences.getInstance().isAutoActionsEnabled(getActivity()));
            }

            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }



    /**
     * Implemented by the host activity; onOptionSelected receives 1 when the nested-key entry is
     * clicked.
     */
    public interface SettingsListener {
        void onOptionSelected(int pos);
    }
}
