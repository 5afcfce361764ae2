package com.valnezo.sdk.content.entity;

/**
 * A content tag: its id, display name and icon.
 */
public class TagInfo {
    /**
     * Plain fields, all null until whoever builds the tag sets them.
     */
    public String id;
    public String name;
    public String icon;
}
