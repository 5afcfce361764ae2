/*
 * Adds a joinnum count to the MovieBaseListBean base, leaving its type parameter T open so
 * different topic item types share one response shape.
 */
package com.syvovan.palmmetro.service.adventure.response;

import com.syvovan.commonmodel.network.movie.MovieBaseListBean;

/**
 * 冒险后台返回的活动主题内容抽象化父type
 */

public class AdventureActivityTopicResponse<T> extends MovieBaseListBean<T> {

    private int joinnum;    //参与人数详情

    public int getJoinnum() {
        return joinnum;
    }

    public void setJoinnum(int joinnum) {
        this.joinnum = joinnum;
    }
}
