/*
 * Response type with no fields, so binding a status reply keeps none of its content.
 */
package com.callebex.sdk.api.dto.response;

public class StatusResponse {
}
