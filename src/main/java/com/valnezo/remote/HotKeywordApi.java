/*
 * Fetches the hot keyword list with no extra parameters, parsing the response on the Current
 * thread type for the listener.
 */
package com.valnezo.remote;

import com.valnezo.sdk.util.BaseApi;
import com.valnezo.sdk.worker.TaskRunner;

public class HotKeywordApi extends BaseApi<ApiClient> {
    public HotKeywordApi(ApiClient client) {
        super(client);
    }

    public void fetchHotKeywords(HotKeywordListener listener) {
        getClient().request("/hot/keyword", new HotKeywordCallback(this, TaskRunner.ThreadType.Current, listener));
    }
}
