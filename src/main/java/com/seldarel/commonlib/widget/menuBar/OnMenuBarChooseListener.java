package com.seldarel.commonlib.widget.menuBar;

import android.support.v4.app.Fragment;

public abstract class OnMenuBarChooseListener {
    /**
     * 拦截当前选中的条目
     *
     * @param position 需要切换的位置
     * @param bean     当前选中条目的数据
     * @return true:拦截，不跳转;  false:不拦截，跳转
     */
    public boolean onChoose(int position, MenuBarBean bean) {
        // By default nothing is intercepted; override to return true to keep the current tab.
        return false;
    }

    /**
     * 展示指定 [position] 的页面
     */
    public abstract Fragment getFragment(int position, MenuBarBean newBean);

}
