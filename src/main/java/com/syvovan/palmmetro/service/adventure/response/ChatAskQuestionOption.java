package com.syvovan.palmmetro.service.adventure.response;

/**
 * One answer option of a ChatAskQuestion; option false marks the "+" entry row used while editing.
 */
public class ChatAskQuestionOption {
    /** 选项内容 */
    private String otitle;
    /** 是否为选项（false为添加入口） */
    private boolean option;

    /**
     * The empty constructor leaves option false, so a bare instance counts as the add entry.
     */
    public ChatAskQuestionOption() {
    }

    /**
     * Pass true for an answer and false only for the "+" add row.
     */
    public ChatAskQuestionOption(String otitle, boolean option) {
        this.otitle = otitle;
        this.option = option;
    }

    public String getOtitle() {
        return otitle;
    }

    public void setOtitle(String otitle) {
        this.otitle = otitle;
    }

    public boolean isOption() {
        return option;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

}
