/*
 * Shows a list of strings in a plain dialog and reports either the tapped index or that the user
 * left without picking. Builder collects the title, items and listeners, and onCreate assembles
 * the views in code. It wires two listeners that share a one-element flag: tapping an item sets it
 * before dismissing, and the dismiss listener calls onFinish only while it is still unset. Back
 * press, outside tap and dismiss() all reach that dismiss listener, so any close without a tap
 * counts as finishing.
 */
package com.torvovio.fast.hollyucjar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of choices. Picking one calls OnItemClickListener; closing without a pick calls
 * OnFinishListener instead.
 */
public class ListViewDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public interface OnFinishListener {
        /**
         * Closed without a choice
         */
        void onFinish();
    }

    /**
     * Private so instances come only from Builder.onCreate, which installs the content and the
     * listeners.
     */
    private ListViewDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private List<String> datas = new ArrayList<>();
        private OnItemClickListener onItemClickListener;
        private OnFinishListener onFinishListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDatas(List<String> datas) {
            // Null becomes an empty list, so the adapter below never receives null; a non-null
            // list is kept as given, not copied.
            this.datas = datas == null ? new ArrayList<String>() : datas;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public Builder setOnFinishListener(OnFinishListener listener) {
            this.onFinishListener = listener;
            return this;
        }

        /**
         * Builds the dialog; call show() on it
         */
        public ListViewDialog onCreate() {
            final ListViewDialog dialog = new ListViewDialog(context);
            // An array so the two anonymous listeners below can share one flag and change it,
            // which a captured local boolean cannot.
            final boolean[] picked = {false};
            // 16 dp converted to pixels, for example 32 px at density 2.0, used as padding on each
            // side of the title.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            // Without a title only the list shows; FEATURE_NO_TITLE below removes the window's own
            // title bar either way.
            if (title != null) {
                TextView tvTitle = new TextView(context);
                tvTitle.setText(title);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                tvTitle.setTextColor(Color.parseColor("#333333"));
                tvTitle.setPadding(padding, padding, padding, padding);
                root.addView(tvTitle);
            }

            ListView listView = new ListView(context);
            listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, datas));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Must be set before dismiss(), which leads to the dismiss listener; otherwise
                    // a pick would also report onFinish. position is the index into datas.
                    picked[0] = true;
                    dialog.dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Must come before setContentView, because window features can only be requested
            // before content is added.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (!picked[0] && onFinishListener != null) {
                        onFinishListener.onFinish();
                    }
                }
            });
            // Each onCreate call builds a new dialog with its own flag, so one Builder can produce
            // several dialogs.
            return dialog;
        }
    }
}
