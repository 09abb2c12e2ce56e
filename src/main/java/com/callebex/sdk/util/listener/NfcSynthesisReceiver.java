/*
 * Turns a broadcast into vehicle syntheses. On each receive it reads the event records and vehicle
 * status from the NFC controller, then builds one synthesis per record from that shared status and
 * the record's event byte. It hands each record and its synthesis to the callback. The key
 * attached to the syntheses is the active key loaded at construction, unless setKey replaces it.
 */
package com.callebex.sdk.util.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.service.KeyService;
import com.callebex.sdk.nfc.NfcController;
import com.callebex.sdk.service.status.SyncState;
import com.callebex.sdk.converter.CsmConverter;
import com.callebex.sdk.vehicle.EventRecord;
import com.callebex.sdk.vehicle.VehicleStatus;

import java.util.List;

public class NfcSynthesisReceiver extends BroadcastReceiver {

	private final NfcController reader;
	private final SynthesisCallback callback;

	private Key key;

	public NfcSynthesisReceiver(NfcController reader, SynthesisCallback callback) {
		this.reader = reader;
		this.callback = callback;
		KeyService keyService = new KeyService();
		// Loaded once here, so later changes to the active key are only seen through setKey.
		this.key = keyService.getActiveKey();
	}

	public void setKey(Key key) {
		this.key = key;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		List<EventRecord> records = reader.getEventRecords();
		VehicleStatus status = reader.getVehicleStatus();
		for(EventRecord record : records) {
			// One synthesis per record, each delivered and stored on its own.
			VehicleSynthesis synthesis = CsmConverter.toVehicleSynthesis(status);

			// A null synthesis is not filled, yet it is still delivered with its record below.
			if(synthesis != null) {
				synthesis.setDoorsState(CsmConverter.toLockStatus(status, record.getEventByte()));
				synthesis.setOperationCode(CsmConverter.toEventAction(record.getEventByte()));
				synthesis.setOperationState(CsmConverter.toEventResult(record.getEventByte()));
				synthesis.setSyncState(SyncState.NEW);
				synthesis.setRawSynthesis(status.getRaw());
				synthesis.setActionId(record.getActionId().intValue());
				if(key != null) {
					synthesis.setVehicle(key.getVehicle());
					synthesis.setKey(key);
				}
			}
			callback.deliver(record, synthesis);
		}

	}

}
