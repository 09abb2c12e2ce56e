/*
 * Thin ActiveAndroid access to Key rows: saves and deletes go through the model itself, and each
 * lookup builds a Select that returns the first matching row or null.
 */
package com.callebex.sdk.database.dao;

import com.activeandroid.query.Select;
import com.callebex.sdk.database.Key;

import java.util.List;

public class KeyDao {

    /**
     * Returns the row id from save(); update makes the same call.
     */
    public Long insert(Key key) {
        return key.save();
    }

    public void delete(Key key) {
        key.delete();
    }

    public void update(Key key) {
        key.save();
    }

    public List<Key> getAll() {
        return new Select().from(Key.class).execute();
    }

    public Key getByOtaId(long otaId) {
        return new Select().from(Key.class).where("OtaId = ?", otaId).executeSingle();
    }

    public Key getByExtId(String extId) {
        return new Select().from(Key.class).where("ExtId = ?", extId).executeSingle();
    }

    /**
     * Returns one key whose Used flag is true, or null when none is.
     */
    public Key getUsed() {
        return new Select().from(Key.class).where("Used = ?", true).executeSingle();
    }
}
