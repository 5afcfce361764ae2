/*
 * Lays out a search page in code: a search field, a scrolling row of hot-word chips, and a grid
 * layered over an empty label and a progress spinner. Every search goes through search, whether
 * typed, tapped as a chip or the first empty one. search asks the GIF API for trending or matching
 * GIFs and posts the answer to the main thread. showResult keeps only the answer for the query
 * held in currentQuery, so a slow older answer cannot replace a newer one. Tapping a grid cell
 * dispatches that GIF as an image of type "gif" and closes the page.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnezo.base.thread.MainThread;
import com.valnezo.remote.GifApi;
import com.valnezo.remote.GifListCallback;
import com.valnezo.remote.HotKeywordApi;
import com.valnezo.remote.HotKeywordListener;
import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.data.Gif;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.sdk.ui.DisplayUtils;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.StoreController;

import java.util.ArrayList;
import java.util.List;

/**
 * GIF search: trending GIFs first, the hot words as shortcuts, and the results of what the user
 * types. A tap sends the GIF through the host's send listener and closes the page.
 */
public class DTStoreGifSearchActivity extends Activity {
    private EditText input;
    private LinearLayout keywordRow;
    private GridView grid;
    private TextView emptyView;
    private ProgressBar loadingView;
    private final GifAdapter adapter = new GifAdapter();
    /**
     * The query of the latest search that reached the API; it stays null until the first one does.
     */
    private String currentQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        StoreTitleBar bar = new StoreTitleBar(this, "搜索GIF");
        root.addView(bar.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bar.height(this)));

        int pad = DisplayUtils.dpToPx(this, 8);
        input = new EditText(this);
        input.setHint("搜索GIF");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action, not only the search key, runs a search with the trimmed text.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString().trim());
                return true;
            }
        });
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputParams.setMargins(pad, pad, pad, 0);
        root.addView(input, inputParams);

        HorizontalScrollView scroll = new HorizontalScrollView(this);
        keywordRow = new LinearLayout(this);
        keywordRow.setOrientation(LinearLayout.HORIZONTAL);
        keywordRow.setPadding(pad, pad, pad, pad);
        scroll.addView(keywordRow);
        root.addView(scroll);

        FrameLayout content = new FrameLayout(this);
        grid = new GridView(this);
        // The column count follows the host's GIF panel setting, and GifAdapter sizes each cell
        // from the same count.
        grid.setNumColumns(ValnezoSdk.getColumnCount());
        grid.setHorizontalSpacing(pad / 2);
        grid.setVerticalSpacing(pad / 2);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dispatched image carries the full url and its width and height, not the
                // thumbnail the cell shows.
                Gif gif = adapter.gifs.get(position);
                StoreController.dispatchImage(new DTImage(gif.id, gif.url, "gif", gif.width, gif.height));
                finish();
            }
        });
        content.addView(grid);
        emptyView = new TextView(this);
        emptyView.setText("没有找到相关的GIF");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView);
        loadingView = new ProgressBar(this);
        content.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // Both loads start together: the chips fill in whenever hot words arrive, while the empty
        // query brings up the trending GIFs.
        loadHotKeywords();
        search("");
    }

    private void loadHotKeywords() {
        HotKeywordApi api = ValnezoSdk.getHotKeywordApi();
        // Without a hot-word API the chip row simply stays empty.
        if (api == null) {
            return;
        }
        api.fetchHotKeywords(new HotKeywordListener() {
            @Override
            public void onLoaded(final List<String> keywords) {
                // Views are changed only on the main thread, so the word list is handed over
                // through its handler.
                MainThread.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showKeywords(keywords);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // A failure is only logged, and the row keeps whatever it already showed.
                android.util.Log.w("ValnezoStore", "Hot keywords failed: " + code + " " + message);
            }
        });
    }

    private void showKeywords(List<String> keywords) {
        // Clearing first makes a second delivery replace the chips instead of adding to them.
        keywordRow.removeAllViews();
        int pad = DisplayUtils.dpToPx(this, 6);
        for (final String word : keywords) {
            TextView chip = new TextView(this);
            chip.setText(word);
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            chip.setBackgroundColor(0xFFEFEFEF);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chip fills the field, moves the cursor to the end, then searches the word
                    // as if it had been typed.
                    input.setText(word);
                    input.setSelection(word.length());
                    search(word);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, pad, 0);
            keywordRow.addView(chip, params);
        }
    }

    /** An empty query shows the trending GIFs. */
    private void search(final String query) {
        GifApi api = ValnezoSdk.getGifApi();
        // currentQuery is not updated on this path, so showResult lets the empty list through only
        // when currentQuery is still null or equal to this query.
        if (api == null) {
            showResult(query, new ArrayList<Gif>());
            return;
        }
        // Set before the request, so from now on answers to any earlier query are dropped.
        currentQuery = query;
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Each outcome keeps its own query and posts to the main thread, where showResult compares
        // that query with currentQuery.
        GifListCallback callback = new GifListCallback() {
            @Override
            public void onLoaded(final ArrayList<Gif> gifs) {
                MainThread.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(query, gifs);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                MainThread.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An error shows the same as an empty result, with the empty label
                        // visible.
                        showResult(query, new ArrayList<Gif>());
                    }
                });
            }
        };
        // Always asks for page 1 at the host's page size. An empty query calls fetchTrending;
        // "cat" calls search("cat", 1, size).
        if (TextUtils.isEmpty(query)) {
            api.fetchTrending(1, ValnezoSdk.getPageSize(), callback);
        } else {
            api.search(query, 1, ValnezoSdk.getPageSize(), callback);
        }
    }

    private void showResult(String query, List<Gif> gifs) {
        // Drops answers that arrive while the page is finishing, and answers whose query no longer
        // matches currentQuery. After "cat" then "dog", a late "cat" answer is ignored. A null
        // currentQuery compares the query with itself, so the answer passes.
        if (isFinishing() || !TextUtils.equals(query, currentQuery == null ? query : currentQuery)) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // The list is refilled in place because the click listener and getView both read this same
        // gifs object.
        adapter.gifs.clear();
        adapter.gifs.addAll(gifs);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(gifs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Owns the list of shown GIFs and turns each one into a square DTImageView, reusing the
     * recycled view the grid offers when there is one.
     */
    private class GifAdapter extends BaseAdapter {
        final List<Gif> gifs = new ArrayList<>();

        @Override
        public int getCount() {
            return gifs.size();
        }

        @Override
        public Object getItem(int position) {
            return gifs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DTImageView view = convertView instanceof DTImageView ? (DTImageView) convertView
                    : new DTImageView(DTStoreGifSearchActivity.this);
            // Cells are square. Their side is the grid's width divided by the column count (kept
            // at least 1 so there is no division by zero), or 80 dp before the grid is measured.
            // For example, 720 px over 4 columns gives 180 px.
            int size = parent.getWidth() > 0 ? parent.getWidth() / Math.max(1, ValnezoSdk.getColumnCount())
                    : DisplayUtils.dpToPx(DTStoreGifSearchActivity.this, 80);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Gif gif = gifs.get(position);
            // The cell prefers the thumbnail; the full url is used only when no thumbnail is
            // given.
            String url = gif.thumbUrl != null ? gif.thumbUrl : gif.url;
            // A recycled view that already shows this url keeps its picture instead of being
            // blanked and loaded again.
            if (!url.equals(view.getUrl())) {
                view.load(url, size, size);
            }
            return view;
        }
    }
}
