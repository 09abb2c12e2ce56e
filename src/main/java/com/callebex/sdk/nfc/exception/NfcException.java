package com.callebex.sdk.nfc.exception;

import com.callebex.sdk.service.actions.ActionError;

/**
 * Raised when an NFC feature cannot be used.
 */
public class NfcException extends Exception {

    private final ActionError error;

    public NfcException(String message, ActionError error) {
        super(message);
        this.error = error;
    }
}
