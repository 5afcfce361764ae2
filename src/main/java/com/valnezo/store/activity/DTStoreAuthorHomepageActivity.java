/*
 * Builds the author page in code: the store title bar, an author view filled from the intent's
 * icon and name extras, and a padded description text.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.store.widget.DTStoreAuthorView;

/**
 * A sticker author's page: icon, name and description, as given in the intent.
 */
public class DTStoreAuthorHomepageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar's height comes from the bar itself, so the layout params match its configured
        // size.
        StoreTitleBar bar = new StoreTitleBar(this, "作者主页");
        root.addView(bar.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bar.height(this)));
        DTStoreAuthorView author = new DTStoreAuthorView(this);
        author.setAuthor(getIntent().getStringExtra("author_icon"), getIntent().getStringExtra("author_name"));
        root.addView(author);
        TextView description = new TextView(this);
        // 12 dp is turned into pixels with the screen density, e.g. 12 × 2.0 = 24 px on each side.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        description.setPadding(pad, pad, pad, pad);
        String text = getIntent().getStringExtra("author_description");
        // A missing description extra shows an empty text instead of the string "null".
        description.setText(text == null ? "" : text);
        root.addView(description);
        setContentView(root);
    }
}
