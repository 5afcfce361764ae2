/*
 * Builds its whole layout in the constructor: a 40 dp bar of four equal text buttons, a hint text,
 * and a four-column grid fed from the collection manager's sticker list. The page it acts on
 * arrives through bindPage, and until then delete and grid taps do nothing. Binding, and each
 * return to visibility, reload the list through refresh. A cell shows the sticker's stored picture
 * when DTStoreMessageView.showPicture finds one, and otherwise the code as text. A tap hands that
 * code to the page to send.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.ui.DisplayUtils;
import com.valnezo.store.StoreManager;
import com.valnezo.store.activity.DTStoreGifSearchActivity;
import com.valnezo.store.activity.DTStorePackageListActivity;
import com.valnezo.store.data.CollectionManager;
import com.valnezo.store.ui.page.StorePage;
import com.valnezo.store.visible.messaging.DTStoreSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker keyboard of the chat: the user's collected stickers (their pictures where their
 * packages are downloaded; a tap sends one), a button that opens the GIF search, one that deletes
 * backwards in the input and one that opens the store.
 */
public class DTStoreKeyboard extends LinearLayout {
    private StorePage page;
    private final GridView grid;
    private final TextView emptyView;
    private final StickerAdapter adapter = new StickerAdapter();

    public DTStoreKeyboard(Context context) {
        this(context, null);
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        // The first button is built with a null listener, so it only labels the bar and reacts to
        // no tap.
        bar.addView(barButton(context, "收藏", null), weight());
        bar.addView(barButton(context, "GIF", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both activities are started from the view's own context with no extras.
                getContext().startActivity(new Intent(getContext(), DTStoreGifSearchActivity.class));
            }
        }), weight());
        bar.addView(barButton(context, "删除", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null page means bindPage has not been called yet, and the tap is then ignored.
                if (page != null) {
                    page.deleteBackward();
                }
            }
        }), weight());
        bar.addView(barButton(context, "商店", new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), DTStorePackageListActivity.class));
            }
        }), weight());
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 40)));

        emptyView = new TextView(context);
        emptyView.setText("还没有收藏的表情，长按聊天中的表情即可收藏");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(0xFF888888);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (page != null) {
                    // Only the code is known here, so the package id and the picture URL are
                    // passed as null.
                    page.sendSticker(new DTStoreSticker(adapter.codes.get(position), null, null));
                }
            }
        });
        // A height of 0 with weight 1 gives the grid all the space left below the bar and the
        // hint.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private static LayoutParams weight() {
        return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
    }

    private static TextView barButton(Context context, String label, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.DKGRAY);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        return button;
    }

    void bindPage(StorePage page) {
        this.page = page;
        // Loading right away fills the grid before the first display.
        refresh();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshing on each return to VISIBLE picks up stickers collected while the keyboard was
        // hidden. The page check skips views that are not yet bound.
        if (visibility == VISIBLE && page != null) {
            refresh();
        }
    }

    /** Reloads the collected stickers. */
    public void refresh() {
        List<String> codes;
        try {
            codes = StoreManager.getCollectionManager().getCollection(CollectionManager.Type.STICKER);
        } catch (RuntimeException e) {
            codes = new ArrayList<>();
        }
        // The codes are copied into the adapter's own list, so the grid changes only on the next
        // refresh.
        adapter.codes.clear();
        adapter.codes.addAll(codes);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(codes.isEmpty() ? VISIBLE : GONE);
    }

    private class StickerAdapter extends BaseAdapter {
        final List<String> codes = new ArrayList<>();

        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public Object getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled. showPicture clears the text when it sets a picture and clears
            // the picture when it finds none, so a reused cell keeps nothing of its previous
            // sticker.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            // Cells are 64 dp tall while the picture is 56 dp, which leaves room around it.
            int size = DisplayUtils.dpToPx(getContext(), 64);
            view.setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, size));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            if (!DTStoreMessageView.showPicture(view, codes.get(position), DisplayUtils.dpToPx(getContext(), 56))) {
                view.setText(codes.get(position));
            }
            return view;
        }
    }
}
