/*
 * Receives a content result on success, or an error code and message.
 */
package com.valnezo.remote;

import com.valnezo.sdk.content.entity.ContentResult;

public interface ResultCallback {
	void success(ContentResult result);
	void fail(int code, String message);
}
