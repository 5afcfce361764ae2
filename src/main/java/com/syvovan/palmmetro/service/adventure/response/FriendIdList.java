package com.syvovan.palmmetro.service.adventure.response;

import java.util.List;

/**
 * User ids of the current user's friends (or of every relation, by request flag).
 */
public class FriendIdList {
    /** 用户id */
    private List<String> ids;

    public FriendIdList() {
    }

    /**
     * Ids are strings; the list is null until set.
     */
    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

}
