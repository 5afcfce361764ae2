/*
 * Holds the tag response: a list of system tag categories and the current user's own tags, kept as
 * a single string.
 */
package com.syvovan.palmmetro.service.metro.response;

import java.util.List;

/**
 * 从网络获取的所有标签的响应类
 */
public class UserRecommendTagResponse {
    /**
     * 系统类型,即auditagtype类型
     */
    private List<UserRecommendType> systag;
    /**
     * 当前用户自定义标签
     */
    private String mytag;

    public String getMytag() {
        return mytag;
    }

    public void setMytag(String mytag) {
        this.mytag = mytag;
    }

    /**
     * Returns the stored list itself, which may be null if it was never set.
     */
    public List<UserRecommendType> getSystag() {
        return systag;
    }

    public void setSystag(List<UserRecommendType> systag) {
        this.systag = systag;
    }

}
