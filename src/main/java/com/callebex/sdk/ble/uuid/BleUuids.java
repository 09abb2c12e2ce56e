/*
 * Fixed GATT UUIDs for looking up services, characteristics and descriptors on the peripheral,
 * parsed once when the class is loaded.
 */
package com.callebex.sdk.ble.uuid;

import java.util.UUID;

/**
 * Being abstract, it cannot be instantiated; it holds only constants, read statically as in
 * BleUuids.lockServiceUuid.
 */
public abstract class BleUuids {

    /**
     * These values must match the peripheral exactly: gatt.getService with a wrong value returns
     * null, which the read and notification operations log as unavailable and the write operation
     * fails on.
     */
    public static final UUID pairingServiceUuid = UUID.fromString("b4d1dce6-7f8e-4798-a237-b201df522a7e");
    public static final UUID pairingCharacteristicUuid = UUID.fromString("c42c072c-130a-4865-a393-c800d6087abe");
    public static final UUID challengeCharacteristicUuid = UUID.fromString("78053ddb-b876-43d1-8e46-fe8a045f4153");
    public static final UUID statusCharacteristicUuid = UUID.fromString("1608635f-35c7-42e0-9218-dd18c9347a3c");
    public static final UUID commandCharacteristicUuid = UUID.fromString("93b831a8-8335-44b6-8e94-356477aefbbc");
    public static final UUID responseCharacteristicUuid = UUID.fromString("3a03bd28-45ce-48ae-8451-acf26f28396b");
    public static final UUID seedCharacteristicUuid = UUID.fromString("6e87b30f-dbf8-4e17-b990-6838744802f1");
    public static final UUID keyCharacteristicUuid = UUID.fromString("5f973ccc-5105-41c7-9fe4-de6b614a66d7");
    public static final UUID notifyCharacteristicUuid = UUID.fromString("4a385da3-6680-4bf9-89b2-83ea70589d95");

    public static final UUID lockServiceUuid = UUID.fromString("0dde73a3-89dc-49d8-970a-ca43079209f5");
    public static final UUID lockCharacteristicUuid = UUID.fromString("1258387b-8c06-45cc-9938-4ec602c94bfa");
    public static final UUID unlockCharacteristicUuid = UUID.fromString("d8a7ae19-4df8-4c1e-9fe4-d47097ad10f7");
    public static final UUID rssiCharacteristicUuid = UUID.fromString("a0db54b8-1582-4c96-beca-d0e3678abd5b");
    public static final UUID serialCharacteristicUuid = UUID.fromString("937ff18a-5d1c-4c4a-8eaf-d8a1813a12bd");
    /**
     * The only descriptor UUID here; descriptors are looked up per characteristic with
     * getDescriptor, as SetNotificationOperation does.
     */
    public static final UUID clientConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
