package com.ellaza.ads.client;

/**
 * Common type of the client's ad listeners.
 */
public interface AdListeneable {
}
