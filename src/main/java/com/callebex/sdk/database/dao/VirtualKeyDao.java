/*
 * Saves or deletes a single VirtualKey row through the model's own methods; insert returns the new
 * row id.
 */
package com.callebex.sdk.database.dao;

import com.callebex.sdk.database.VirtualKey;

public class VirtualKeyDao {

    public Long insert(VirtualKey virtualKey) {
        return virtualKey.save();
    }

    public void delete(VirtualKey virtualKey) {
        virtualKey.delete();
    }
}
