package com.seldarel.commonlib.mvp;

/**
 * core:MVP .公共的基础view
 */

public interface BaseView {

}
