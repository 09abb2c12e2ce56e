// Stand-in for android-spinnerwheel's OnWheelChangedListener (app-namespaced copy, not served by any
// registry): told each time a wheel's current item changes.
package com.callebex.spinnerwheel.antistatic.spinnerwheel;

public interface OnWheelChangedListener {

    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
