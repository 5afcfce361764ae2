/*
 * Requests trending or searched gifs through the shared client. Page and size are sent as the p
 * and size parameters, and search also sends q. Each response is parsed by a callback that runs on
 * the Heavy thread type and reports to the listener.
 */
package com.valnezo.remote;

import com.valnezo.sdk.util.BaseApi;
import com.valnezo.sdk.worker.TaskRunner;

import java.util.HashMap;

public class GifApi extends BaseApi<ApiClient> {

    public GifApi(ApiClient client) {
        super(client);
    }

    public void fetchTrending(int page, int size, GifListCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("p", String.valueOf(page));
        params.put("size", String.valueOf(size));
        getClient().requestWithParams("/gifs/trending", params, new TrendingCallback(this, TaskRunner.ThreadType.Heavy, listener));
    }

    public void search(CharSequence query, int page, int size, GifListCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // query must not be null, since its text is read here.
        params.put("q", query.toString());
        params.put("p", String.valueOf(page));
        params.put("size", String.valueOf(size));
        getClient().requestWithParams("/gifs/search", params, new SearchCallback(this, TaskRunner.ThreadType.Heavy, listener));
    }
}
