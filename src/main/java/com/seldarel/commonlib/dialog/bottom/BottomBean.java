/*
 * Holds one row of the bottom sheet list: its kind (title, content or cancel), its text and its
 * optional look. BottomDialog.Builder puts a title bean first and a cancel bean last around the
 * caller's content beans, and BottomDialogAdapter reads each field when it binds the row.
 */
package com.seldarel.commonlib.dialog.bottom;

public class BottomBean {
    public final static int TYPE_TITLE = 0;
    public final static int TYPE_CONTENT = 1;
    public final static int TYPE_CANCEL = 2;

    private int type;
    private String text;
    private int textSize;
    private int textColor;

    /**
     * Starts as NO_RESOURCE, so a row shows no left icon unless one is given.
     */
    private int drawableResLeft = NO_RESOURCE;

    public final static int NO_RESOURCE = -1;


    public BottomBean(int type) {
        this.type = type;
    }

    /**
     * Text-only rows are content rows (type 1, TYPE_CONTENT).
     */
    public BottomBean(String text) {
        this.text = text;
        type = 1;
    }

    public BottomBean(String text, int drawableResLeft) {
        this.text = text;
        this.drawableResLeft = drawableResLeft;
        type = 1;
    }

    public BottomBean(String text, int drawableResLeft, int textColor, int textSize) {
        this.text = text;
        this.drawableResLeft = drawableResLeft;
        this.textColor = textColor;
        this.textSize = textSize;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getDrawableResLeft() {
        return drawableResLeft;
    }

    public void setDrawableResLeft(int drawableResLeft) {
        this.drawableResLeft = drawableResLeft;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
