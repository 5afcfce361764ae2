package com.valnezo.sdk.ui.list;

/**
 * One cell of an ItemList: it is given its data and bounds, and attaches itself to its container
 * while it is visible.
 */
public abstract class ItemView<T> {
    private T data;
    protected float left;
    protected float right;
    protected int top;
    protected int bottom;
    protected float margin;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * left and right are offsets within the visible area and may be negative for a cell cut off on
     * the left.
     */
    public void setBounds(float left, float right, int top, int bottom, float margin) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.margin = margin;
    }

    /**
     * ItemList calls attach only when isAttached is false, and detach only when it is true.
     */
    public abstract void attach();

    public abstract boolean isAttached();

    public abstract void detach();

    public abstract void layout();
}
