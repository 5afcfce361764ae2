/* Stand-in for the BQMM emoji SDK's listener type for keyboard events: the app's listener is kept, no events are sent. */
package com.melink.bqmmsdk.core;

public interface BqmmListener {
}
