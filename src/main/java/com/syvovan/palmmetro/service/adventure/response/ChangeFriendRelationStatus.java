package com.syvovan.palmmetro.service.adventure.response;

/**
 * Result of a relation change; eachother is 1 when both users now praise each other.
 */
public class ChangeFriendRelationStatus {
    /** 是否互相点亮，1是 */
    private int eachother;

    public ChangeFriendRelationStatus() {
    }

    public int getEachother() {
        return eachother;
    }

    public void setEachother(int eachother) {
        this.eachother = eachother;
    }

    /**
     * Only exactly 1 counts; 0, an unset value or any other number means not mutual.
     */
    public boolean isPraiseEachOther() {
        return eachother == 1;
    }

}
