/*
 * Error listener that also receives progress as a current sequence number and a remaining count.
 */
package com.callebex.sdk.service.listeners;

public interface ProgressListener extends ErrorListener
{
    void onProgress(int currentSequence, int remaining);
}
