package com.seldarel.commonlib.widget.banner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * viewpager循环滚动
 */
public abstract class OnOperationListener<T> {

    /**
     * viewpager的item布局
     */
    public  int getLayout(){
        // Returning 0 makes SmartViewPager use a plain ImageView loaded from getImage.
        return 0;
    };

    /**
     * viewpager为空布局
     */
    public  int getEmptyLayout(){
        return 0;
    };

    /**
     * @param object
     * @return
     * 图片url
     */
    public abstract String getImage(T object, int position);

    /**
     * 布局点击事件
     * @param t
     */
    public abstract void onClick(int position, T t);

    /**
     * 实例化view
     * @param view
     * @param t
     */
    public void setView(View view,T t){

    }

    /**
     * 类型为fragment时可以拿到fragmentmanager
     * @return
     * fragmentmanager
     */
    public FragmentManager getFragmentManager(){
        return null;
    }

    /**
     * 类型为fragment时可以拿到fragment
     * @return
     * fragment
     */
    public Fragment getFragment(int position){
        return null;
    }
}
