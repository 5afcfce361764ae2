/*
 * Shows a list of BottomBean rows in a full-width window pinned to the bottom of the screen, and
 * reports which row was tapped. Builder gathers an optional title, the content rows and a cancel
 * row. create() shows the dialog, which runs onCreate to build the RecyclerView and the adapter,
 * and only then hands the rows to the adapter. A tap dismisses the dialog first and then calls
 * OnBottomDialogListener: onClick gets the index among content rows, onClickCancel fires for the
 * cancel row, and title rows report nothing.
 */
package com.seldarel.commonlib.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.seldarel.commonlib.R;
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView;
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog {
    private IvyRecyclerView mRecyclerView;
    private OnBottomDialogListener mOnBottomDialogListener;
    private BottomDialogAdapter mAdapter;

    public BottomDialog(Context context) {
        this(context, R.style.dialog_dim);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_bottom);


        // Width MATCH_PARENT with BOTTOM gravity makes the window span the screen along its lower
        // edge, while the height follows the list.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setAttributes(layoutParams);


        mRecyclerView = findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter exists only from here on, so setData must not run before the dialog has been
        // shown.
        mAdapter = new BottomDialogAdapter(getContext());
        mRecyclerView.addItemDecoration(new LineDivide(1, ContextCompat.getColor(getContext(), R.color.color_e6e6e6)));

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog closes on every tap, including taps on title rows, before the
                // listener is reached.
                dismiss();
                if (null != mOnBottomDialogListener) {

                    // A TYPE_TITLE row matches no case, so tapping it only dismisses the dialog.
                    switch (mAdapter.getData().get(position).getType()) {
                        case BottomBean.TYPE_CONTENT:
                            // Content positions are reported without the title rows
                            int titleCount = 0;
                            // Counts every title row in the list, not only those above the tapped
                            // row. With one title, three content rows and a cancel row, tapping
                            // adapter position 2 reports 2 - 1 = 1, the second content row.
                            for (BottomBean data : mAdapter.getData()) {
                                if (data.getType() == BottomBean.TYPE_TITLE) {
                                    titleCount++;
                                }
                            }

                            mOnBottomDialogListener.onClick(position - titleCount);
                            break;
                        case BottomBean.TYPE_CANCEL:
                            mOnBottomDialogListener.onClickCancel();
                            break;
                    }
                }
            }
        });

    }


    public void setOnBottomDialogListener(OnBottomDialogListener onBottomDialogListener) {
        mOnBottomDialogListener = onBottomDialogListener;
    }


    /**
     * Private and called from Builder.create(); it replaces the adapter's rows, so mAdapter must
     * already exist from onCreate.
     */
    private void setData(List<BottomBean> data) {
        mAdapter.resetData(data);
    }


    public interface OnBottomDialogListener {
        void onClick(int position);

        void onClickCancel();
    }


    public static class Builder {
        public Context mContext;
        /**
         * Holds the caller's content rows; create() inserts the title at index 0 and appends the
         * cancel row to this same list.
         */
        private List<BottomBean> data = new ArrayList<>();
        private BottomBean mTitleBean;
        private BottomBean mCancelBean;
        private OnBottomDialogListener mOnBottomDialogListener;

        public Builder(Context context) {
            mContext = context;
            // The cancel row is created here, so every built dialog ends with it; callers can
            // restyle it through getCancelBean().
            getCancelBean().setText("取消");
        }


        public Builder setTitle(String title) {
            getTitleBean().setText(title);
            return this;
        }

        private BottomBean getTitleBean() {
            if (null == mTitleBean) {
                mTitleBean = new BottomBean(BottomBean.TYPE_TITLE);
            }
            return mTitleBean;
        }

        public BottomBean getCancelBean() {
            if (null == mCancelBean) {
                mCancelBean = new BottomBean(BottomBean.TYPE_CANCEL);
            }
            return mCancelBean;
        }


        public Builder setData(List<BottomBean> data) {
            // Copies the entries, so later changes to the caller's list do not reach the dialog.
            this.data.clear();
            this.data.addAll(data);
            return this;
        }


        public Builder setOnBottomDialogListener(OnBottomDialogListener onBottomDialogListener) {
            mOnBottomDialogListener = onBottomDialogListener;
            return this;
        }

        public BottomDialog create() {
            BottomDialog dialog = new BottomDialog(mContext);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // show() comes before setData because showing runs onCreate, which builds mAdapter.
            dialog.show();

            dialog.setOnBottomDialogListener(mOnBottomDialogListener);

            if (null != mTitleBean) {
                data.add(0, mTitleBean);
            }

            if (null != mCancelBean) {
                data.add(mCancelBean);
            }

            dialog.setData(data);

            return dialog;
        }
    }
}
