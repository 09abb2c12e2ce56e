package com.callebex.sdk.nfc;

import android.content.Context;
import android.content.SharedPreferences;

import com.callebex.sdk.converter.HexUtils;
import com.callebex.sdk.vehicle.EventRecord;
import com.callebex.sdk.vehicle.VehicleStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads what the vehicle handed over NFC to the card emulation (HCE cardlet), which keeps it in the
 * SDK preferences "HCECardlet" before it sends "com.callebex.sdk.NFC_EVENT": the event records as
 * hex, 4 bytes each, under NFC_EVENTS, and the hex vehicle status under NFC_STATUS.
 */
public class NfcController {

	private final SharedPreferences prefs;

	public NfcController(Context context) {
		prefs = context.getSharedPreferences("HCECardlet", Context.MODE_PRIVATE);
	}

	public List<EventRecord> getEventRecords() {
		List<EventRecord> records = new ArrayList<>();
		String hex = prefs.getString("NFC_EVENTS", null);
		if (hex != null) {
			byte[] bytes = HexUtils.fromHex(hex);
			for (int i = 0; i + 4 <= bytes.length; i += 4) {
				records.add(new EventRecord(Arrays.copyOfRange(bytes, i, i + 4)));
			}
		}
		return records;
	}

	/**
	 * @return the parsed status, null when none was received
	 */
	public VehicleStatus getVehicleStatus() {
		String hex = prefs.getString("NFC_STATUS", null);
		return hex == null ? null : new VehicleStatus(hex);
	}
}
