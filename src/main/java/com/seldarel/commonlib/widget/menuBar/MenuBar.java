/*
 * Builds a horizontal row of tappable items from a list of MenuBarBean entries and shows one
 * Fragment per item in the R.id.fl_content container. setData stores the FragmentManager and calls
 * initView, which inflates one child per bean, tags it with its index and, on a fresh start,
 * selects index 0. Taps and programmatic switches both go through choose. choose clamps the index,
 * lets the OnMenuBarChooseListener block the switch, marks the matching child selected and takes
 * the Fragment from fragmentHash or from the listener.
 */
package com.seldarel.commonlib.widget.menuBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.utils.fragment.FragmentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * MenuBar
 * 底部导航栏主要用于应用中页面的切换, 所以放到页面中应该是MatchParent--MatchParent
 * EX:
 * val ll = LinearLayout(this)
 * ll.orientation = LinearLayout.HORIZONTAL
 * ll.setBackgroundColor(Color.WHITE)
 * //--内容区域--
 * val fl = FrameLayout(this)
 * fl.id = R.id.fl_content
 * mContentLl.addView(fl, LinearLayout.LayoutParams(-1, 0, 1f))
 * //--底部导航栏--
 * menuBar = MenuBar(this)
 * menuBar.setData(supportFragmentManager, initData(), savedInstanceState)
 * ....
 * }
 *
 *
 */


public class MenuBar extends LinearLayout implements View.OnClickListener {

    //————————————————————————————————————————————————————————————成员变量区——————————————————————————————————————————————————————————————
    //<editor-fold desc="成员变量区">
    /**
     * 初始未选中值
     */
    public final static int CHOOSE_NONE = -1;
    /**
     * 当前选中的item
     */
    private int choosePosition = CHOOSE_NONE;

    /**
     * Beans in child order: index i here matches the child view tagged i, which choose and
     * showOrHideRedPoint rely on.
     */
    private List<MenuBarBean> mData = new ArrayList<>();
    private FragmentManager mFragmentManager;
    /**
     * Created Fragments keyed by bean tag, so returning to an item reuses its Fragment; a null
     * stored here is asked of the listener again on the next choose.
     */
    private HashMap<String, Fragment> fragmentHash = new HashMap<>();
    private LayoutInflater mInflater;
    public OnMenuBarChooseListener mOnMenuBarChooseListener;
    //</editor-fold>
    //————————————————————————————————————————————————————————————构造方法区（初始化）——————————————————————————————————————————————————————————————
    //<editor-fold desc="构造方法区（初始化）">
    public MenuBar(Context context) {
        super(context);
        init();
    }


    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public MenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MenuBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setSaveEnabled(true);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mInflater = LayoutInflater.from(getContext());
    }
    //</editor-fold>
    //————————————————————————————————————————————————————————————内存被杀区——————————————————————————————————————————————————————————————
    //<editor-fold desc="内存被杀区">
    /**
     * 保存实例状态。其中的一个数据将被重建的时候调用（即：旋转屏幕）。
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.setChooseItem(choosePosition);
        ss.setData(mData);
        return ss;
    }

    /**
     * 恢复之前保存的状态
     */

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        choosePosition = ss.getChooseItem();
        // choose returns at once while there are no children, so setData must have built the items
        // before this restored index can show its Fragment.
        choose(choosePosition, true);
    }
    //</editor-fold>
    //————————————————————————————————————————————————————————————初始化界面——————————————————————————————————————————————————————————————
    //<editor-fold desc="初始化界面">
    public void setData(FragmentManager fm, List<MenuBarBean> data, Bundle savedInstanceState) {
        mFragmentManager = fm;
        if (data == null || data.size() < 1) {
            return;
        }
        // On recreation the FragmentManager still holds the earlier Fragments, so each is looked
        // up by its bean tag; a tag not found maps to null and choose will ask the listener for a
        // new one.
        if (savedInstanceState != null) {
            //Activity重建时，重新加入到新的fregmentManager中
            for (int i = 0; i < data.size(); i++) {
                MenuBarBean bean = data.get(i);
                String tag = bean.getTag();
                fragmentHash.put(tag, this.mFragmentManager.findFragmentByTag(tag));
            }
        }
        initView(data, savedInstanceState);
    }

    /**
     * 初始化界面
     *
     * @param data
     */
    private void initView(List<MenuBarBean> data, Bundle savedInstanceState) {
        mData = data;
        // Earlier items are dropped, so calling setData again replaces the bar instead of
        // appending to it.
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            MenuBarBean menuBarBean = data.get(i);
            View item;
            // Picture-and-text items hide the image for PIC_NONE and hide the label for a null or
            // empty name; picture-only items just leave the image unset for PIC_NONE.
            if (menuBarBean.getType() == MenuBarBean.TYPE_PIC_AND_TEXT) {
                item = mInflater.inflate(R.layout.widget_menu_bar, this, false);
                ImageView pic = (ImageView) item.findViewById(R.id.iv);

                if (menuBarBean.getPic() != MenuBarBean.PIC_NONE) {
                    pic.setImageResource(menuBarBean.getPic());
                } else {
                    pic.setVisibility(View.GONE);
                }

                TextView text = (TextView) item.findViewById(R.id.tv_name);
                text.setText(menuBarBean.getName());

                if (TextUtils.isEmpty(menuBarBean.getName())) {
                    text.setVisibility(View.GONE);
                }
            } else {
                item = mInflater.inflate(R.layout.widget_menu_bar_pic, this, false);
                ImageView pic = (ImageView) item.findViewById(R.id.iv);
                if (menuBarBean.getPic() != MenuBarBean.PIC_NONE) {
                    pic.setImageResource(menuBarBean.getPic());
                }
            }

            item.setTag(i);
            item.setOnClickListener(this);
            this.addView(item);
        }

        // Only a fresh start clears the cache and forces item 0; on recreation
        // onRestoreInstanceState applies the saved index instead.
        if (savedInstanceState == null) {
            fragmentHash.clear();
            choose(0, true);
        }
    }

    //</editor-fold>
    //————————————————————————————————————————————————————————————对外暴露方法(GET/SET)——————————————————————————————————————————————————————————————
    //<editor-fold desc="对外暴露方法(GET/SET)">
    public void setData(FragmentManager fm, List<MenuBarBean> data) {
        setData(fm, data, null);
    }

    public List<MenuBarBean> getData() {
        return mData;
    }

    /**
     * Example with 4 items and item 2 chosen: -1 becomes 2 and 7 stays 2; with nothing chosen yet,
     * -1 becomes 0 and 7 becomes 3. The same index does nothing unless force is true.
     */
    public void choose(int position, boolean force) {

        int childCount = getChildCount();
        if (childCount == 0 || mData.isEmpty()) {
            return;
        }

        if (position < 0) {
            //设置-1等同于定位到以前展示的位置
            if (getChoosePosition() == CHOOSE_NONE) {
                position = 0;
            } else {
                position = getChoosePosition();
            }
        }

        if (position > (childCount - 1) || position > mData.size() - 1) {
            //超出安全范围
            if (getChoosePosition() == CHOOSE_NONE) {
                position = Math.min(childCount - 1, mData.size() - 1);
            } else {
                position = getChoosePosition();
            }
        }

        if (choosePosition != position || force) {

            boolean interrupt = false;

            if (mOnMenuBarChooseListener != null) {
                // onChoose is asked only once a valid item is already chosen and gets the target
                // position plus the bean being left; true keeps the current item.
                if (choosePosition >= 0 && choosePosition < mData.size()) {
                    //存在才会拦截
                    interrupt = mOnMenuBarChooseListener.onChoose(position, mData.get(choosePosition));
                }
            }

            if (!interrupt) {
                choosePosition = position;

                // choosePosition is updated first, so getChoosePosition already reports the new
                // item inside getFragment.
                String tag = mData.get(choosePosition).getTag();
                setChildSelect(position);
                Fragment fragment = fragmentHash.get(tag);
                if (fragment == null && mOnMenuBarChooseListener != null) {
                    fragment = mOnMenuBarChooseListener.getFragment(position, mData.get(choosePosition));
                    fragmentHash.put(tag, fragment);
                }

                if (fragment != null) {
                    FragmentUtil.addAndHideOther(mFragmentManager, R.id.fl_content, fragment, tag);
                }
            }

        }

    }

    /**
     * Dropping the cache entry makes the next choose of this tag ask the listener for a new
     * Fragment.
     */
    public void removeFragment(String tag) {
        fragmentHash.remove(tag);
        FragmentUtil.removeFragmentByTag(mFragmentManager, tag);
    }

    public int getChoosePosition() {
        return choosePosition;
    }

    public void setOnMenuBarChooseListener(OnMenuBarChooseListener listener) {
        this.mOnMenuBarChooseListener = listener;
        // setData already chose item 0, but with no listener then, no Fragment was shown; this
        // forced re-choose creates and shows it, and onChoose may still block it.
        if (choosePosition != CHOOSE_NONE) {
            if (mOnMenuBarChooseListener != null) {
                choose(choosePosition, true);
            }
        }
    }
    //</editor-fold>
    //————————————————————————————————————————————————————————————监听方法——————————————————————————————————————————————————————————————
    //<editor-fold desc="监听方法">
    @Override
    public void onClick(View view) {
        choose((int) view.getTag(), false);
    }
    //</editor-fold>
    //————————————————————————————————————————————————————————————内部方法——————————————————————————————————————————————————————————————
    //<editor-fold desc="内部方法">
    private void setChildSelect(int position) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
        }
    }
    //</editor-fold>

    /**
     * 显示/隐藏底部导航条某个Item红点
     *
     * @param position {@link MenuBar#getChoosePosition()}
     * @param visible  ture:显示；false:隐藏
     */
    public void showOrHideRedPoint(int position, boolean visible, String text) {
        // Indexes outside mData or the children are ignored; INVISIBLE keeps the badge's space,
        // and layouts without tvRedPoint are skipped.
        if (position < 0 || position > mData.size() - 1 || position > getChildCount() - 1) {
            return;
        }
        View childAt = getChildAt(position);
        TextView tvRedPoint = childAt.findViewById(R.id.tvRedPoint);
        if (tvRedPoint != null) {
            tvRedPoint.setText(text);
            tvRedPoint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
