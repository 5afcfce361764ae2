/*
 * Holds what one menu item shows: an image resource id, an optional label, a tag that keys its
 * Fragment in MenuBar, and a layout type. It is Parcelable so MenuBar can write the list into its
 * saved state.
 */
package com.seldarel.commonlib.widget.menuBar;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuBarBean implements Parcelable {

    public static final int TYPE_PIC = 0;
    public static final int TYPE_PIC_AND_TEXT = 1;

    /**
     * No image resource; MenuBar then hides the image of a picture-and-text item.
     */
    public static final int PIC_NONE = -1;

    private int pic = PIC_NONE;
    private String name;
    private String tag;
    private int type = TYPE_PIC_AND_TEXT;

    /**
     * Picture-only item: type becomes TYPE_PIC, so MenuBar inflates the image-only layout; the
     * three-argument constructor keeps TYPE_PIC_AND_TEXT.
     */
    public MenuBarBean(int pic, String tag) {
        this.pic = pic;
        this.tag = tag;
        type = TYPE_PIC;
    }

    public MenuBarBean(int pic, String name, String tag) {
        this.pic = pic;
        this.name = name;
        this.tag = tag;
    }


    /**
     * Reads pic, name, tag, type in the exact order writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    protected MenuBarBean(Parcel in) {
        pic = in.readInt();
        name = in.readString();
        tag = in.readString();
        type = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pic);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuBarBean> CREATOR = new Creator<MenuBarBean>() {
        @Override
        public MenuBarBean createFromParcel(Parcel in) {
            return new MenuBarBean(in);
        }

        @Override
        public MenuBarBean[] newArray(int size) {
            return new MenuBarBean[size];
        }
    };
}
