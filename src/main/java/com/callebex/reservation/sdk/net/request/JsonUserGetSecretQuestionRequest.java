package com.callebex.reservation.sdk.net.request;

/**
 * Body of a secret question request; no field of it is set anywhere.
 */
public class JsonUserGetSecretQuestionRequest {
}
