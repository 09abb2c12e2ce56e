/*
 * Persists a virtual key's token in two parts plus the Bluetooth name, Bluetooth MAC address,
 * Random and T2 values in the VirtualKeys table, read and written through plain accessors. Key
 * rows reference it through their Token column with update and delete cascade, so deleting a
 * VirtualKey row also deletes the keys that use it.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "VirtualKeys", id = "_id")
public class VirtualKey extends Model {

    /**
     * The token is split across two columns; neither is combined or checked here.
     */
    @Column(name = "TokenPart1")
    private String tokenPart1;

    @Column(name = "TokenPart2")
    private String tokenPart2;

    @Column(name="BluetoothName")
    private String bluetoothName;

    @Column(name = "BluetoothMacAddress")
    private String bluetoothMacAddress;

    @Column(name = "Random")
    private String random;

    @Column(name = "T2")
    private String t2;

    public String getTokenPart1() {
        return tokenPart1;
    }

    public void setTokenPart1(String tokenPart1) {
        this.tokenPart1 = tokenPart1;
    }

    public String getTokenPart2() {
        return tokenPart2;
    }

    public void setTokenPart2(String tokenPart2) {
        this.tokenPart2 = tokenPart2;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public void setBluetoothMacAddress(String bluetoothMacAddress) {
        this.bluetoothMacAddress = bluetoothMacAddress;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }
}
