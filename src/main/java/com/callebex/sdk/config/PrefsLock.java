package com.callebex.sdk.config;

/**
 * Prefs lock.
 *
 */
final class PrefsLock {
}
