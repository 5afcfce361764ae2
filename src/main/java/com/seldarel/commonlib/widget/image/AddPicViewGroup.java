/*
 * Lays out picture tiles in a square grid with a fixed number of columns, followed by an "add"
 * tile while there is room for more pictures. setImagePath rebuilds the children from a path list,
 * capped at maxCount. onMeasure derives one square cell size from the available width and stores
 * it in childWidth, which onLayout then reuses to place each child by its index. Clicks on a
 * picture, on its close icon or on the add tile go through three inner listeners to the one
 * OnAddPicOnClickListener, if one is set.
 */
package com.seldarel.commonlib.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.AppInfoUtils;

import java.util.List;

public class AddPicViewGroup extends ViewGroup {

    //水平方向子view个数
    private int lineChildNum = 3;
    /**
     * Caps how many picture tiles setImagePath builds. Once the cap is reached, no add tile is
     * appended. It is only read in setImagePath, so a new value takes effect on the next call.
     */
    private int maxCount = 9;
    /**
     * Gap in pixels around and between cells, set to 10dp in init. It also sizes each close icon
     * as a square of twice this value.
     */
    private int padding ;
    /**
     * Written by onMeasure and read by onLayout, so layout depends on a measure pass having run
     * with the current width.
     */
    private int childWidth;

    private OnItemClickListener mOnItemOnClickListener = new OnItemClickListener();
    private OnCloseClickListener mOnCloseClickListener = new OnCloseClickListener();
    private OnAddPicClickListener mOnAddPicClickListener = new OnAddPicClickListener();

    /**
     * Receives all three kinds of click. It may be null, and each inner listener checks for that
     * before calling it.
     */
    public OnAddPicOnClickListener mOnAddPicOnClickListener;
    public AddPicViewGroup(Context context) {
        super(context);
        init();
    }

    public AddPicViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddPicViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so a group with no paths set shows a single add tile.
     */
    private void init(){
        padding = AppInfoUtils.dp2px(getContext(), 10);
        // 添加加号
        addAddView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //子view的个数
        int childCount = getChildCount();
        //子view宽
        childWidth = (width - padding * (lineChildNum +1))/ lineChildNum;
        //行数
        int lineNum = childCount % lineChildNum == 0 ? childCount /lineChildNum : childCount /lineChildNum + 1;
        //ViewGroup高
        int viewHeight = childWidth * lineNum + (lineNum + 1)* padding;

        //viewGroup的高
        int viewHeightSpec = MeasureSpec.makeMeasureSpec(viewHeight,MeasureSpec.EXACTLY);

        int childViewSpec = MeasureSpec.makeMeasureSpec(childWidth,MeasureSpec.EXACTLY);
        for(int i=0; i<childCount ; i ++) {
            View child = getChildAt(i);
            child.measure(childViewSpec, childViewSpec);
        }
        // Only the height is forced exactly; the width still comes from the parent's spec.
        super.onMeasure(widthMeasureSpec, viewHeightSpec);
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for(int i=0;i<childCount;i++){
            View child = getChildAt(i);
            // Example: child 4 with 3 columns sits at row 1, column 1. With padding 30 and cell
            // 320, its left and top are both 2*30 + 320 = 380.
            int cr = i / lineChildNum;
            int cc = i % lineChildNum;
            int cl = (cc + 1) * padding + cc * childWidth;
            int ct = (cr + 1) * padding + cr * childWidth;
            child.layout(cl, ct, cl + childWidth, ct + childWidth);
        }
    }


    /**
     * A null list is ignored and keeps the current tiles. Otherwise all children are rebuilt: 12
     * paths with maxCount 9 give 9 pictures and no add tile, and 5 paths give 5 pictures plus the
     * add tile.
     */
    public void setImagePath(Context context, List<String> imagePaths){
        if(imagePaths == null) return;
        // Also removes the add tile that init added, which is why it is appended again below when
        // there is room.
        removeAllViews();
        int count = imagePaths.size() < maxCount ? imagePaths.size() : maxCount;
        for (int i = 0; i< count ; i++){
            String path = imagePaths.get(i);
            addPicView(context, i, path);
        }
        if(count < maxCount){
            addAddView();
        }
    }

    /**
     * Appends an add tile after whatever children already exist. The click is taken on the inner
     * image, which fills the frame.
     */
    public void addAddView(){
        FrameLayout addView = new FrameLayout(getContext());
        ImageView addIv = new ImageView(getContext());
        addIv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView.addView(addIv);
        addIv.setOnClickListener(mOnAddPicClickListener);
        addIv.setBackgroundResource(R.drawable.pic_view_add_photo);
        addView(addView);
    }

    /**
     * The index i is stored as a tag on the frame and on the close icon, so clicks report the
     * picture's position in the list passed to setImagePath.
     */
    public void addPicView(Context context, int i, String path){
        FrameLayout addView = new FrameLayout(getContext());
        ImageView addIv = new ImageView(getContext());
        addIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView.setTag(i);
        addIv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView.addView(addIv);
        ImageUtils.display(context, path, addIv);
        // A tap anywhere on the tile outside the close icon lands on the frame, whose tag gives
        // the index.
        addView.setOnClickListener(mOnItemOnClickListener);

        ImageView addIcon = new ImageView(getContext());
        addIcon.setTag(i);
        addIcon.setOnClickListener(mOnCloseClickListener);
        // The close icon is a square of twice padding, placed at the frame's right edge over the
        // picture.
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(padding * 2, padding * 2);
        iconLp.gravity =  Gravity.RIGHT;
        addIcon.setLayoutParams(iconLp);
        addIcon.setImageResource(R.drawable.pic_view_add_photo_del);
        addView.addView(addIcon);
        addView(addView);
    }

    public void setOnAddPicOnClickListener(OnAddPicOnClickListener onAddPicOnClickListener) {
        mOnAddPicOnClickListener = onAddPicOnClickListener;
    }

    /// 内部类

    class OnCloseClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The tag holds the Integer index set in addPicView, unboxed here.
            int index  = (int) v.getTag();
            if(mOnAddPicOnClickListener!= null) mOnAddPicOnClickListener.onClickClose(index);
        }
    }


    class OnItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int index  = (int) v.getTag();
            if(mOnAddPicOnClickListener!= null) mOnAddPicOnClickListener.onClickPic(index);
        }
    }

    class OnAddPicClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(mOnAddPicOnClickListener!= null) mOnAddPicOnClickListener.onClickAdd();
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }


    public interface OnAddPicOnClickListener{
        void onClickPic(int i);
        void onClickAdd();
        void onClickClose(int i);
    }

    /**
     * Neither this setter nor setPadding requests a new layout; they are used on the next measure
     * and layout.
     */
    public void setLineChildNum(int lineChildNum) {
        this.lineChildNum = lineChildNum;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
