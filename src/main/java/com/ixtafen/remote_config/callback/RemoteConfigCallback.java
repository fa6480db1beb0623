/*
 * Receives a remote value as a string-keyed map, tagged with its remote id.
 */
package com.ixtafen.remote_config.callback;

import java.util.HashMap;

public interface RemoteConfigCallback {
    void onRemoteValue(String remoteId, HashMap<String, Object> entry);
}
