package com.syvovan.palmmetro.service.adventure.response;

/**
 * Result of sending an adventure message: the gold rewarded for it (0 for none).
 */
public class SendAdventureMessageReslut {
    /** 奖励金币 */
    private int gold;

    public SendAdventureMessageReslut() {
    }

    /**
     * 0 means no gold, which is also the value when it is never set.
     */
    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

}
