package com.syvovan.palmmetro.service.adventure.response;

import java.util.List;

/**
 * Award texts the server suggests for an invite message.
 */
public class AdventureInviteAwardRecommend {
    /** 推荐奖励 */
    private List<String> awards;

    public AdventureInviteAwardRecommend() {
    }

    /**
     * Null until set; no empty list is created here.
     */
    public List<String> getAwards() {
        return awards;
    }

    public void setAwards(List<String> awards) {
        this.awards = awards;
    }

}
