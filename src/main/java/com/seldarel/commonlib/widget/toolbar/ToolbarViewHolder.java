/*
 * Looks up each toolbar child view once by id from a given root and keeps it in a final public
 * field for ToolbarHelper and screens to use. An id missing from the layout leaves its field null,
 * and a view of another type makes the cast throw while the holder is built.
 */
package com.seldarel.commonlib.widget.toolbar;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.widget.radio.SegmentControl;

public class ToolbarViewHolder {
   public final Toolbar toolbar;
    public final TextView tvNavLeft;
   public final TextView tvNavCenter;
    public final TextView tvNavRight;
   public final SegmentControl segment;
   public final RadioButton rbLeft;
   public final RadioButton rbRight;
    public final View viewToolbarLine;
    public final TextView tvNavRightSecond;
    public final RelativeLayout rlToolbar;

    /**
     * root must be the inflated toolbar layout or one of its parents, since the lookups search
     * only its subtree.
     */
    public ToolbarViewHolder(View root) {
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        tvNavLeft = (TextView) root.findViewById(R.id.tv_nav_left);
        tvNavCenter = (TextView) root.findViewById(R.id.tv_nav_center);
        tvNavRight = (TextView) root.findViewById(R.id.tv_nav_right);
        segment = (SegmentControl) root.findViewById(R.id.segment);
        rbLeft = (RadioButton) root.findViewById(R.id.rb_left);
        rbRight = (RadioButton) root.findViewById(R.id.rb_right);
        viewToolbarLine = root.findViewById(R.id.viewToolbarLine);
        tvNavRightSecond = (TextView) root.findViewById(R.id.tv_nav_right_sec);
        rlToolbar= (RelativeLayout) root.findViewById(R.id.rlToolBar);
    }

}
