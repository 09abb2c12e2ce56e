/*
 * Callback that receives a list of SessionInfo, plus the inherited onResult.
 */
package com.callebex.sdk.service.callback;

import com.callebex.sdk.service.model.SessionInfo;

import java.util.List;

public interface ListCallback extends ResultCallback {
    void onList(List<SessionInfo> keyInfoList);
}
