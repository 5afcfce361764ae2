package com.valnezo.sdk.remote.model.config;

/**
 * Server settings of the SDK, all intervals in milliseconds.
 */
public class ConfigData {
    /** How long queued events may wait before they are sent. */
    public long flushInterval = 86400000L;
    /** How often the search word white list is synced. */
    public long whitelistSyncInterval = 43200000L;
    /** Whether the search popup is offered at all. */
    public boolean searchEnabled = true;
}
