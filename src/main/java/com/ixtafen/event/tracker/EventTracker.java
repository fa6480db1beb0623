/*
 * Analytics backend contract: logs events with data and fetches remote values into a
 * KeyValueEntry.
 */
package com.ixtafen.event.tracker;

import com.ixtafen.remote_config.entry.KeyValueEntry;

import java.util.Map;

public interface EventTracker {
    void logEvent(String eventId, Map<String, ?> data);

    void requestRemoteValue(String key, String vType, KeyValueEntry<String, ?> entry);
}
