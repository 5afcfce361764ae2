/*
 * A pager that loops endlessly over a data list and advances by itself every playSpeed
 * milliseconds. For two or more items the adapter puts a copy of the last item before the first
 * and a copy of the first after the last. A scroll-state listener jumps without animation from a
 * copy to the matching real page, so scrolling never reaches an end. A Handler runnable drives
 * autoplay: onResume schedules it and each run advances one page and schedules the next, while
 * touches, detaching and onPause cancel it. OnOperationListener supplies image URLs or a layout to
 * bind, and handles clicks.
 */
package com.seldarel.commonlib.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartViewPager<T> extends ViewPager {
    private OnOperationListener<T> mOnOperationListener;
    private List<T> mData =new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private int playSpeed =5000;
    private Handler mHandler=new Handler();
    private boolean isAuto=true;
    private LayoutInflater mInflater;
    private ViewGroup.LayoutParams lp;

    private OnClickListener mOnClickListener =new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnOperationListener!=null){
                // The tag holds the data index after the adapter's mapping, so the copy pages at
                // either end report their real item.
                int position= (int) v.getTag(R.id.tag_smart_viewpager);
                mOnOperationListener.onClick(position,mData.get(position));
            }
        }
    };

    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            // Each run advances one page and reschedules itself through onResume, giving a
            // repeating loop.
            setCurrentItem(getCurrentItem()+1);
            onResume();
        }
    };

    public SmartViewPager(Context context) {
        super(context);
        init();
    }

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mInflater=LayoutInflater.from(getContext());
        lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mAdapter=new MyPagerAdapter();
        setAdapter(mAdapter);
        // The timer starts here with the empty adapter set above; setData later replaces that
        // adapter.
        onResume();
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                int current=getCurrentItem();//获取当前页面
                // When a drag starts or scrolling settles, a copy page at either end is swapped
                // for its real twin: with 3 items there are 5 pages, page 4 jumps to 1 and page 0
                // jumps to 3.
                if (SCROLL_STATE_DRAGGING==i||SCROLL_STATE_IDLE==i){
                    //右滑，并且是最后一个滑到第一个
                    if (current==mAdapter.getCount()-1){
                        setCurrentItem(1,false);
                    }
                    //左滑到最后一个
                    else if (current==0){
                        setCurrentItem(mAdapter.getCount()-2,false);
                    }
                }
            }
        });
    }

    /**
     * 是否自动轮播
     * @return
     */
    public boolean isAuto() {
        return isAuto;
    }

    /**
     * 设置是否自动轮播
     * @param isAuto
     */
    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
        if (isAuto){
            onResume();
        }else {
            onPause();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            //按下，页面不动
            case MotionEvent.ACTION_DOWN:
                // Autoplay stops while a finger is down so the page does not move under it, and
                // restarts on up or cancel; the event still reaches the ViewPager.
                onPause();
                break;

            case MotionEvent.ACTION_CANCEL:
                //事件取消，页面滑动
            case MotionEvent.ACTION_UP:
                onResume();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onResume(){
        if (mHandler!=null&&isAuto){
            // Removing the pending run first keeps at most one run queued, so repeated calls do
            // not speed up paging.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable,playSpeed);
        }
    }

    public void onPause(){
        if (mHandler!=null){
            // Passing null removes every callback and message on this handler, not only mRunnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so no run stays queued after the view leaves the window;
        // onAttachedToWindow restarts it when autoplay is on.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    /**
     * 设置数据
     * @param data
     */
    public void setData(List<T> data){

        if (data ==null){
            return;
        }
        // The items are copied into mData, so later changes to the caller's list are not seen.
        this.mData.clear();;
        this.mData.addAll(data);
        // A new adapter rebuilds every page; item 1 is the first real item when there are two or
        // more.
        setAdapter(new MyPagerAdapter());
        setCurrentItem(1);
        onResume();
    }

    public void setOnOperationListener(OnOperationListener<T> listener){
        this.mOnOperationListener =listener;
    }

    public OnOperationListener getOnOperationListener(){
        return mOnOperationListener;
    }

    private class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // 0 or 1 items get no copy pages; otherwise two are added, e.g. 3 items give 5 pages.
            return mData.size()<=1?mData.size():mData.size()+2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(getCount()!=1){
                // Maps page to data index: with 3 items, pages 0 to 4 map to 2, 0, 1, 2, 0. A
                // single item keeps index 0.
                if (position==0){//滑动到第一个item时，展示最后一个数据，实现无限轮播，欺骗人眼
                    position=getCount()-3;
                }else if (position==getCount()-1){
                    position=0;
                }else {
                    position=position-1;
                }
            }

            // Without a listener or a custom layout a full-size ImageView is used; its image is
            // loaded only when a listener supplies the URL.
            if (mOnOperationListener==null ||mOnOperationListener.getLayout()==0){
                ImageView image= new ImageView(getContext());

                image.setTag(R.id.tag_smart_viewpager,position);
                image.setOnClickListener(mOnClickListener);
                image.setLayoutParams(lp);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (mOnOperationListener!=null){
                    ImageUtils.getInstance().with(getContext())
                            .display(mOnOperationListener.getImage(mData.get(position),position))
                            .into(image);
                }
                container.addView(image);
                return image;
            }else {

                // Inflated against this pager with attachToRoot false, so the view comes back
                // unattached and is added to the container below.
                View view= mInflater.inflate(mOnOperationListener.getLayout(),SmartViewPager.this,false);
                view.setTag(R.id.tag_smart_viewpager,position);
                view.setOnClickListener(mOnClickListener);
                view.setLayoutParams(lp);
                if (mOnOperationListener!=null){
                    mOnOperationListener.setView(view,mData.get(position));
                }
                container.addView(view);
                return view;
            }
        }


        @Override
        public void finishUpdate(ViewGroup container) {
        }
    }
}
