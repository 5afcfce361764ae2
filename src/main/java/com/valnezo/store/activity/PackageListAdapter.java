/*
 * Adapter for the store list, holding copied lists of featured and all packages plus a loading
 * flag. Positions run through the featured packages first, then all packages, then one loading row
 * while the flag is set; getItem maps a position to a package, or to null for that row, and
 * getItemViewType and getView both build on that null.
 */
package com.valnezo.store.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melink.bqmmsdk.bean.EmojiPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the store list: the featured packages of the store page, then all packages, and a
 * loading row at the end until loading finishes.
 */
class PackageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<EmojiPackage> featured = new ArrayList<>();
    private final List<EmojiPackage> packages = new ArrayList<>();
    /**
     * Starts true, so the loading row shows until finishLoading is called; nothing here sets it
     * back.
     */
    private boolean loading = true;

    PackageListAdapter(Context context) {
        this.context = context;
    }

    void setFeatured(List<EmojiPackage> list) {
        featured.clear();
        if (list != null) {
            featured.addAll(list);
        }
        notifyDataSetChanged();
    }

    void setPackages(List<EmojiPackage> list) {
        packages.clear();
        if (list != null) {
            packages.addAll(list);
        }
        notifyDataSetChanged();
    }

    void finishLoading() {
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 2 featured, 3 packages and loading still on, this is 6.
        return featured.size() + packages.size() + (loading ? 1 : 0);
    }

    @Override
    public EmojiPackage getItem(int position) {
        if (position < featured.size()) {
            return featured.get(position);
        }
        int index = position - featured.size();
        // In that example position 4 gives packages index 2, and position 5 gives null, the
        // loading row.
        return index < packages.size() ? packages.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row and type 0 a package row, so the list only hands back a
        // convertView of the matching kind.
        return getItem(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiPackage item = getItem(position);
        if (item == null) {
            if (convertView != null) {
                // A recycled view of type 1 can only be a row built by this branch, so it is
                // reused as it is.
                return convertView;
            }
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            row.addView(new ProgressBar(context));
            return row;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        String author = item.getAuthorName();
        // Featured positions get a star prefix; the author is appended only when the package has
        // one.
        String prefix = position < featured.size() ? "★ " : "";
        view.setText(prefix + item.getName() + (author != null ? "  ·  " + author : ""));
        return view;
    }
}
