/*
 * Manages locally stored keys: lookup by OTA id or external id, switching which key is marked as
 * used, and deletion that also removes each key's vehicle, last vehicle synthesis and virtual key
 * rows. Activation asks getUsed for the current key before flagging the new one, and both changes
 * are saved through updateKey.
 */
package com.callebex.sdk.database.service;

import android.text.TextUtils;

import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.dao.KeyDao;
import com.callebex.sdk.database.dao.LastVehicleSynthesisDao;
import com.callebex.sdk.database.dao.VehicleDao2;
import com.callebex.sdk.database.dao.VirtualKeyDao;

import java.util.List;

public class KeyService {

    private final KeyDao keyDao;
    private final VirtualKeyDao virtualKeyDao;
    private final LastVehicleSynthesisDao lastVehicleSynthesisDao;
    private final VehicleDao2 vehicleDao;

    public KeyService() {
        keyDao = new KeyDao();
        virtualKeyDao = new VirtualKeyDao();
        lastVehicleSynthesisDao = new LastVehicleSynthesisDao();
        vehicleDao = new VehicleDao2();
    }

    public List<Key> getAllKeys() {
        return keyDao.getAll();
    }

    /**
     * otaId wins when both are given. extId is consulted only when otaId is null, and null is
     * returned when otaId is null and extId is null or empty.
     */
    public Key findKey(Long otaId, String extId) {

        Key key = null;

        if (otaId != null) {
            key = keyDao.getByOtaId(otaId);
        }
        else if (!TextUtils.isEmpty(extId)) {
            key = keyDao.getByExtId(extId);
        }

        return key;
    }

    public void updateKey(Key key) {
        keyDao.update(key);
    }

    public Key activateKey(Long keyId) {

        // keyId is looked up as an OTA id here, not as a row id.
        Key key = findKey(keyId, null);

        if(key != null && key.isEnabled()) {

            // If the target is already the used key, it is cleared here and set again below, so it
            // ends as used.
            Key usedKey = keyDao.getUsed();

            if(usedKey != null) {
                //previously used key becomes inactive
                usedKey.setUsed(false);
                updateKey(usedKey);
            }

            //now set needed key to be used, ready to communicate
            key.setUsed(true);
            updateKey(key);
        }
        else {
            // A missing or disabled key yields null and leaves every used flag untouched.
            key = null;
        }

        return key;
    }

    public Key getActiveKey() {
        return keyDao.getUsed();
    }

    public void deleteAllKeys() {
        List<Key> localKeys = getAllKeys();

        if(localKeys != null && !localKeys.isEmpty()) {
            for (Key key : localKeys) {
                deleteKey(key);
            }
        }
    }

    public Key deleteKey(Key key) {

        // Dependent rows are deleted before the key itself; the returned key is the same object
        // that was passed in.
        if(key.getVehicle() != null) {

            vehicleDao.delete(key.getVehicle());

            if(key.getVehicle().getLastVehicleSynthesis() != null)
                lastVehicleSynthesisDao.delete(key.getVehicle().getLastVehicleSynthesis());
        }

        if(key.getVirtualKey() != null)
            virtualKeyDao.delete(key.getVirtualKey());

        keyDao.delete(key);


        return key;
    }
}
