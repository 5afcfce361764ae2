/*
 * Adapter for a grid of sticker cells: setEmojis replaces the list, getView loads each sticker's
 * url into a 72 dp tall image cell, and setLongClickPosition moves a highlight to one cell and
 * redraws.
 */
package com.valnezo.store.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melink.bqmmsdk.bean.Emoji;
import com.valnezo.sdk.widget.DTImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a package's stickers, each its picture from the store server; the long-pressed cell is
 * highlighted.
 */
class EmojiGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Emoji> emojis = new ArrayList<>();
    /**
     * -1 matches no position, so no cell starts highlighted.
     */
    private int longClickPosition = -1;

    EmojiGridAdapter(Context context) {
        this.context = context;
    }

    void setEmojis(List<Emoji> list) {
        emojis.clear();
        if (list != null) {
            emojis.addAll(list);
        }
        notifyDataSetChanged();
    }

    void setLongClickPosition(int position) {
        longClickPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Emoji getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DTImageView view = convertView instanceof DTImageView ? (DTImageView) convertView : new DTImageView(context);
        // 72 dp in pixels; at density 2 this is 144, and the padding below is then 144 / 8 = 18 px
        // on each side.
        int size = Math.round(72 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        view.setPadding(size / 8, size / 8, size / 8, size / 8);
        view.load(emojis.get(position).getUrl(), size, size);
        // Set on every bind, since a recycled view keeps the colour of the cell it last showed.
        view.setBackgroundColor(position == longClickPosition ? 0xFFE0E8FF : 0x00000000);
        return view;
    }
}
