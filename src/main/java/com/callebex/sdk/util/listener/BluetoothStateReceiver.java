/*
 * Closes the given listener only when an adapter state broadcast reports STATE_OFF; intermediate
 * states such as turning off, and turning on, are ignored.
 */
package com.callebex.sdk.util.listener;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens to BluetoothAdapter.ACTION_STATE_CHANGED and closes the listener's BLE session when
 * Bluetooth goes off.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

	private final CompletionListener listener;

	public BluetoothStateReceiver(CompletionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing EXTRA_STATE defaults to BluetoothAdapter.ERROR, which never equals STATE_OFF,
		// so such an intent closes nothing.
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
				&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
			listener.close();
		}
	}
}
