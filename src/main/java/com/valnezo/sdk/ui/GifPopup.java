/*
 * Shows GIFs in a grid inside a PopupWindow, in two layouts: a full-width panel at the bottom of
 * the window, or a single non-focusable row placed just above an anchor view. setGifs replaces the
 * grid's data, the adapter draws each cell from the GIF's still preview, and a tap builds a
 * DTImage of type "gif", passes it to ValnezoSdk.sendImage and closes the popup.
 */
package com.valnezo.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.data.Gif;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.sdk.widget.DTImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup grid of GIFs; picking one sends it through the SDK listener and closes the popup.
 */
public class GifPopup {
    private final Context context;
    private final PopupWindow window;
    private final GridView grid;
    private final GifAdapter adapter = new GifAdapter();
    private final int cellSize;

    public GifPopup(Context context, int columns) {
        this.context = context;
        // Every cell is a square 80 dp on a side; showAbove sizes its row from this value.
        this.cellSize = DisplayUtils.dpToPx(context, 80);
        grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setBackgroundColor(Color.WHITE);
        // A 4 dp gap between cells, used again as padding around the grid.
        int gap = DisplayUtils.dpToPx(context, 4);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setPadding(gap, gap, gap, gap);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's list, the same list setGifs fills.
                Gif gif = adapter.gifs.get(position);
                ValnezoSdk.sendImage(new DTImage(gif.id, gif.url, "gif", gif.width, gif.height));
                dismiss();
            }
        });
        // Starts 260 dp tall and focusable; with a background set and outside touches enabled, a
        // touch outside closes it.
        window = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 260), true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
    }

    public void setGifs(List<Gif> gifs) {
        // A null list just empties the grid.
        adapter.gifs.clear();
        if (gifs != null) {
            adapter.gifs.addAll(gifs);
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows the popup at the bottom of the window of the anchor. */
    public void showAtBottom(View anchor) {
        if (!window.isShowing()) {
            window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    /** Shows a single row right above the anchor, without taking the keyboard focus. */
    public void showAbove(View anchor) {
        // Focus is turned off so the view below keeps the keyboard; neither this nor the height is
        // restored, so a later showAtBottom keeps one row and no focus.
        window.setFocusable(false);
        // One cell plus the 4 dp padding above and below: at density 2 that is 160 + 16 = 176 px.
        window.setHeight(cellSize + DisplayUtils.dpToPx(context, 8));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        if (window.isShowing()) {
            // Already showing: only move and resize it, -1 keeping the width; an anchor whose top
            // is at 1000 px puts the popup at 1000 - 176 = 824.
            window.update(0, location[1] - window.getHeight(), -1, window.getHeight());
        } else {
            window.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, location[1] - window.getHeight());
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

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
            // Reuses a recycled DTImageView when the grid offers one.
            DTImageView view = convertView instanceof DTImageView ? (DTImageView) convertView : new DTImageView(context);
            view.setLayoutParams(new android.widget.AbsListView.LayoutParams(cellSize, cellSize));
            view.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            Gif gif = gifs.get(position);
            // The still preview is used first, the animated url only when there is no preview.
            String url = gif.thumbUrl != null ? gif.thumbUrl : gif.url;
            // A reused view that already shows this url is not loaded again.
            if (!url.equals(view.getUrl())) {
                view.load(url, cellSize, cellSize);
            }
            return view;
        }
    }
}
