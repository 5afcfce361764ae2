package com.syvovan.palmmetro.service.metro.response;

/**
 * One row of the station facilities list: icon resource, title and text.
 */
public class MetroEquinfoBeanItem {
    /** 图标资源 */
    private int icon;
    /** 名称 */
    private String name;
    /** 内容 */
    private String content;

    public MetroEquinfoBeanItem() {
    }

    /**
     * An Android resource id, not a URL; 0 when unset, and 0 is never a valid resource id.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
