/*
 * Binds BottomBean rows to a single row layout. It picks the text colour by row type and lets each
 * bean override the colour, the left icon and the text. Only the cancel row shows its divider
 * view, which sets it apart from the content rows.
 */
package com.seldarel.commonlib.dialog.bottom;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldarel.commonlib.R;
import com.seldarel.commonlib.base.adapter.SuperAdapter;

public class BottomDialogAdapter extends SuperAdapter<BottomBean> {
    private int mTitleColor = Color.parseColor("#999999");
    private int mContentColor = Color.parseColor("#666666");
    private int mCancelColor = Color.parseColor("#666666");

    public BottomDialogAdapter(Context context) {
        super(context);

        addItemType(R.layout.adapter_bottom);
    }

    @Override
    protected void convert(int position, BaseViewHolder holder, BottomBean data) {

        switch (data.getType()) {
            case BottomBean.TYPE_TITLE:
                holder.setTextColor(R.id.tv, mTitleColor);
                break;
            case BottomBean.TYPE_CONTENT:
                holder.setTextColor(R.id.tv, mContentColor);

                break;
            case BottomBean.TYPE_CANCEL:
                holder.setTextColor(R.id.tv, mCancelColor);
                break;
        }
        holder.getView(R.id.view_divide)
                .setVisibility(data.getType() == BottomBean.TYPE_CANCEL ? View.VISIBLE : View.GONE);


        // A text colour of 0 counts as unset, so the type colour stays; fully transparent black
        // cannot be chosen this way.
        if (0 != data.getTextColor()) {
            holder.setTextColor(R.id.tv, data.getTextColor());
        }

        // The else branch clears the icon because row views are reused and could still hold one
        // from an earlier bean.
        if (BottomBean.NO_RESOURCE != data.getDrawableResLeft()) {

            ((TextView) holder.getView(R.id.tv)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, data.getDrawableResLeft()), null, null, null);
        } else {
            ((TextView) holder.getView(R.id.tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }



        // Empty or null text leaves the TextView unchanged.
        if(!TextUtils.isEmpty(data.getText())){
            holder.setText(R.id.tv, data.getText());
        }

    }
}
