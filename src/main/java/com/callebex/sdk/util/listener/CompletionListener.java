/*
 * Single-method callback interface whose implementers are told to close.
 */
package com.callebex.sdk.util.listener;

public interface CompletionListener {

	void close();
}
