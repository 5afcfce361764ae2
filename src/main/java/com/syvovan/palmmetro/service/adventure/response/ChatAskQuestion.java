package com.syvovan.palmmetro.service.adventure.response;

import java.util.List;

/**
 * A question with its answer options, sent as a chat message or used as an ask message template.
 */
public class ChatAskQuestion {
    /** 问题id */
    private int qid;
    /** 问题标题 */
    private String qtitle;
    /** 选项 */
    private List<ChatAskQuestionOption> options;

    public ChatAskQuestion() {
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getQtitle() {
        return qtitle;
    }

    public void setQtitle(String qtitle) {
        this.qtitle = qtitle;
    }

    /**
     * The list may contain the "+" add row, whose isOption() is false; only rows with isOption()
     * true are answer choices.
     */
    public List<ChatAskQuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<ChatAskQuestionOption> options) {
        this.options = options;
    }

}
