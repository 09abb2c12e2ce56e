/*
 * Reports progress as a byte count, optionally paired with an ErrorCode.
 */
package com.callebex.sdk.callback;

import com.callebex.sdk.service.connection.ErrorCode;

public interface ProgressListener {

    void onProgress(int bytes);

    void onProgressStatus(int bytes, ErrorCode status);


}
