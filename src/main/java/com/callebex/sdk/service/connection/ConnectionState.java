/*
 * Connection lifecycle states; StateListener.onStateChanged reports each change as an old and a
 * new value.
 */
package com.callebex.sdk.service.connection;

public enum ConnectionState
{
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    SCANNING
}
