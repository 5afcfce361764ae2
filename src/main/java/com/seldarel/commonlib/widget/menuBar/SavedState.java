/*
 * Holds a MenuBar's chosen item and item list across state saving. writeToParcel and the private
 * Parcel constructor must use the same order: super state first, then the int, then the list.
 * CREATOR rebuilds the state through that constructor.
 */
package com.seldarel.commonlib.widget.menuBar;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * MenuBar's saved view state: the chosen item and the items shown.
 */
public class SavedState extends View.BaseSavedState {

    /**
     * Starts as MenuBar.CHOOSE_NONE, so a state saved without a choice restores none.
     */
    private int chooseItem = MenuBar.CHOOSE_NONE;
    private List<MenuBarBean> data = new ArrayList<>();

    public SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        chooseItem = in.readInt();
        data = in.createTypedArrayList(MenuBarBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(chooseItem);
        out.writeTypedList(data);
    }

    public int getChooseItem() {
        return chooseItem;
    }

    public void setChooseItem(int chooseItem) {
        this.chooseItem = chooseItem;
    }

    public List<MenuBarBean> getData() {
        return data;
    }

    public void setData(List<MenuBarBean> data) {
        // A null list is replaced by an empty one, so data set through here is never null when
        // getData or writeToParcel reads it.
        this.data = data == null ? new ArrayList<MenuBarBean>() : data;
    }

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
