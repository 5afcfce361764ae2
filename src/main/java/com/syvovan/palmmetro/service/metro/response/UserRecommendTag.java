/*
 * Represents one entry in a tag chooser. The entry is either a single tag or, when isTag is false,
 * a category header. It keeps its name, a chosen flag stored as the int tflag, a count of chosen
 * tags and a title selection flag. isChoose and chooseTag read and write tflag through the two
 * FLAG constants.
 */
package com.syvovan.palmmetro.service.metro.response;

public class UserRecommendTag {
    /**
     * 未选中状态
     */
    public static final int FLAG_NOT_CHOOSE = 0;
    /**
     * 选中状态
     */
    public static final int FLAG_CHOOSE = 1;
    /**
     * 标签或者标签分类名称
     */
    private String tname;
    /**
     * 标签状态,0为未选中,1为选中
     */
    private int tflag;
    /**
     * 是否为标签
     */
    private boolean isTag = true;

    /**
     * 选中标签的个数
     */
    private int chooseTagNum;
    /**
     * 是否选中标题框
     */
    private boolean isSelectedTitle = false;

    /**
     * The caller supplies every field. tflag is stored as given, even if it is neither 0 nor 1.
     */
    public UserRecommendTag(String tname, int tflag, boolean isTag, int chooseTagNum, boolean isSelectedTitle) {
        this.tname = tname;
        this.tflag = tflag;
        this.isTag = isTag;
        this.chooseTagNum = chooseTagNum;
        this.isSelectedTitle = isSelectedTitle;
    }

    /**
     * The default instance is a tag (isTag true), not chosen (tflag 0), with a chosen count of 0
     * and the title not selected.
     */
    public UserRecommendTag() {
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public int getTflag() {
        return tflag;
    }

    public void setTflag(int tflag) {
        this.tflag = tflag;
    }

    public boolean isChoose() {
        // Only an exact value of 1 counts as chosen. Any other value, such as 2 from the server,
        // reads as not chosen.
        return tflag == FLAG_CHOOSE;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }


    public int getChooseTagNum() {
        return chooseTagNum;
    }

    public void setChooseTagNum(int chooseTagNum) {
        this.chooseTagNum = chooseTagNum;
    }

    public boolean isSelectedTitle() {
        return isSelectedTitle;
    }

    public void setSelectedTitle(boolean selectedTitle) {
        isSelectedTitle = selectedTitle;
    }

    /**
     * 选中或者取消选中,改变icon样式或者分类框的颜色
     */
    public void chooseTag(boolean choose) {
        // Always leaves tflag at exactly 0 or 1. chooseTagNum is not changed here, so a caller
        // that tracks counts must update it separately.
        if (choose)
            this.tflag = FLAG_CHOOSE;
        else
            this.tflag = FLAG_NOT_CHOOSE;
    }
}
