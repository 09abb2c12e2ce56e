/*
 * Writes keys received from the REST API into the local database. Each RestKey is matched to a
 * stored key by OTA id, merged through EntityMapper, and saved together with its vehicle, last
 * vehicle synthesis and virtual key. syncKeys reconciles a whole list in one transaction, updating
 * matches, adding new keys and deleting stored keys the API no longer returns, through KeyService
 * so that their dependent rows go too.
 */
package com.callebex.sdk.database.service;

import com.activeandroid.ActiveAndroid;
import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.converter.EntityMapper;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.dao.KeyDao;
import com.callebex.sdk.database.dao.LastVehicleSynthesisDao;
import com.callebex.sdk.database.dao.VehicleDao2;
import com.callebex.sdk.database.dao.VirtualKeyDao;

import java.util.ArrayList;
import java.util.List;

public class KeySyncService {

    private final KeyDao keyDao;
    private final KeyService keyService;
    private final VehicleDao2 vehicleDao;
    private final VirtualKeyDao virtualKeyDao;
    private final LastVehicleSynthesisDao lastVehicleSynthesisDao;

    public KeySyncService() {
        keyDao = new KeyDao();
        keyService = new KeyService();
        vehicleDao = new VehicleDao2();
        virtualKeyDao = new VirtualKeyDao();
        lastVehicleSynthesisDao = new LastVehicleSynthesisDao();
    }

    /**
     * Referenced objects are saved before the objects that refer to them, so the last synthesis,
     * vehicle and virtual key have row ids when the key row is written.
     */
    private void saveKeyGraph(Key key) {
        if(key.getVehicle() != null && key.getVehicle().getLastVehicleSynthesis() != null)
            lastVehicleSynthesisDao.insert(key.getVehicle().getLastVehicleSynthesis());
        if(key.getVehicle() != null)
            vehicleDao.insert(key.getVehicle());
        if(key.getVirtualKey() != null)
            virtualKeyDao.insert(key.getVirtualKey());
        keyDao.insert(key);
    }

    public Key syncKey(RestKey restKey) {
        Key dbKey = keyDao.getByOtaId(restKey.getOtaId());
        Key usedKey = keyDao.getUsed();

        // The flag is true when no key is used or the used key has this OTA id. With used key 7,
        // syncing key 9 passes false; with no used key it passes true.
        Key newKey = EntityMapper.mapKey(dbKey, restKey, usedKey == null || usedKey.getOtaId().equals(restKey.getOtaId()));

        // A null from mapKey saves nothing and is returned as is.
        if (newKey != null)
            saveKeyGraph(newKey);

        return newKey;
    }

    public Key syncKeyWithoutActivation(RestKey restKey) {
        Key dbKey = keyDao.getByOtaId(restKey.getOtaId());

        // Always passes false for the flag, whatever key is currently used.
        Key newKey = EntityMapper.mapKey(dbKey, restKey, false);

        if (newKey != null)
            saveKeyGraph(newKey);

        return newKey;
    }

    public List<Key> syncKeys(List<RestKey> restKeys) {
        List<Key> result = new ArrayList<>();

        ActiveAndroid.beginTransaction();

        try{
            //update existing keys or add news
            List<Key> dbKeys = keyDao.getAll();

            for(RestKey restKey : restKeys) {

                boolean found = false;

                for(Key dbKey : dbKeys) {
                    if(restKey.getOtaId().equals(dbKey.getOtaId())) {
                        found = true;
                        // Existing keys pass their own used state as the flag.
                        Key newKey = EntityMapper.mapKey(dbKey, restKey, dbKey.isUsed());
                        if (newKey != null) {
                            saveKeyGraph(newKey);
                            result.add(newKey);
                        }
                    }

                }

                if(!found) {
                    // No stored key matched. A repeated otaId in restKeys is mapped and saved once
                    // per occurrence.
                    Key newKey = EntityMapper.mapKey(restKey, false);
                    if (newKey != null) {
                        saveKeyGraph(newKey);
                        result.add(newKey);
                    }
                }
            }

            //remove dbKeys missing from API
            for(Key dbKey : dbKeys) {

                boolean found = false;

                for(RestKey restKey : restKeys) {
                    if(restKey.getOtaId().equals(dbKey.getOtaId())) {
                        found = true;
                    }

                }

                if(!found) {
                    // Example: with stored keys 1 and 2 and API keys 2 and 3, key 2 is updated,
                    // key 3 added and key 1 deleted, and the result holds 2 and 3. An empty
                    // restKeys deletes every stored key.
                    keyService.deleteKey(dbKey);
                }
            }

            ActiveAndroid.setTransactionSuccessful();

        } finally{
            ActiveAndroid.endTransaction();
        }

        return result;
    }

    public Key syncKeyAndRefresh(RestKey restKey) {
        // Follows the same steps as syncKey.
        Key dbKey = keyDao.getByOtaId(restKey.getOtaId());
        Key usedKey = keyDao.getUsed();

        Key newKey = EntityMapper.mapKey(dbKey, restKey, usedKey == null || usedKey.getOtaId().equals(restKey.getOtaId()));

        if (newKey != null)
            saveKeyGraph(newKey);

        return newKey;
    }

    public Key deleteKey(RestKey restKey) {
        Key dbKey = keyDao.getByOtaId(restKey.getOtaId());
        // Returns null when no stored key has that OTA id.
        return dbKey == null ? null : keyService.deleteKey(dbKey);
    }
}
