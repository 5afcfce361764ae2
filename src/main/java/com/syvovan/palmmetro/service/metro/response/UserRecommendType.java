/*
 * Holds one named tag category and the list of UserRecommendTag entries that belong to it.
 */
package com.syvovan.palmmetro.service.metro.response;

import java.util.List;

/**
 * 标签分类
 */
public class UserRecommendType {
    /**
     * 标签类型名称
     */
    private String fname;
    /**
     * 拥有的标签
     */
    private List<UserRecommendTag> tag;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    /**
     * Returns the stored list itself, so changes to the tags are seen by every holder of this
     * category.
     */
    public List<UserRecommendTag> getTag() {
        return tag;
    }

    public void setTag(List<UserRecommendTag> tag) {
        this.tag = tag;
    }

}
