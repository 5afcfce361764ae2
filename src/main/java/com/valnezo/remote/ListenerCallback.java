/*
 * Callback that receives loaded tags keyed by string, on top of the base callback.
 */
package com.valnezo.remote;

import com.valnezo.sdk.callback.BaseCallback;
import com.valnezo.sdk.content.entity.TagInfo;

import java.util.Map;

public interface ListenerCallback extends BaseCallback {
	void onTagsLoaded(Map<String, TagInfo> tags);
}
