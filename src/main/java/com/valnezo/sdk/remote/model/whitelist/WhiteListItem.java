package com.valnezo.sdk.remote.model.whitelist;

/**
 * One change of the search word list: action 0 adds the word, 1 removes it.
 */
public class WhiteListItem {
    private final String word;
    /**
     * 0 adds and 1 removes; the parser passes any other value through unchanged.
     */
    private final int action;

    public WhiteListItem(String word, int action) {
        this.word = word;
        this.action = action;
    }

    public String getWord() {
        return word;
    }

    public int getAction() {
        return action;
    }
}
