/* Stand-in for the Matisse image picker's IncapableCause (a gallery picker UI): why a filter turned a picked image down. */
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    private final int mForm;
    private final String mMessage;

    public IncapableCause(int form, String message) {
        mForm = form;
        mMessage = message;
    }

    public int getForm() {
        return mForm;
    }

    public String getMessage() {
        return mMessage;
    }
}
