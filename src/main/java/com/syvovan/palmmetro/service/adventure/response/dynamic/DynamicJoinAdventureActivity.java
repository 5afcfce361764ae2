/*
 * Reads the join-activity fields of a dynamic post out of its newsattr JSON. Missing strings
 * become empty text and missing numbers become 0. The static helpers read a single id without
 * building the object.
 */
package com.syvovan.palmmetro.service.adventure.response.dynamic;

public class DynamicJoinAdventureActivity {
    private String content;
    private int joinid;
    private int hid;
    private String htitle;

    private DynamicJoinAdventureActivity(){
    }

    public DynamicJoinAdventureActivity(DynamicInfo dynamicInfo){
        // newsattr must be non-null. The fastjson getters return null for absent keys, and the
        // checks below turn those nulls into defaults.
        this.content = dynamicInfo.getNewsattr().getString("content");
        if(this.content==null){
            this.content = "";
        }

        this.htitle = dynamicInfo.getNewsattr().getString("htitle");
        if(this.htitle==null){
            this.htitle = "";
        }

        Integer joinId =dynamicInfo.getNewsattr().getInteger("joinid");
        this.joinid =joinId ==null?0: joinId;

        Integer hid = dynamicInfo.getNewsattr().getInteger("hid");
        this.hid = hid == null?0: hid;
    }

    /**
     * Uses the same lookup and 0 default that the constructor uses for hid, so both paths give the
     * same value.
     */
    public static int getAdventureActivityId(DynamicInfo dynamicInfo){
        Integer hid = dynamicInfo.getNewsattr().getInteger("hid");
        return hid == null?0: hid;
    }

    /**
     * Reads joinid, not hid, and defaults to 0 when the key is absent.
     */
    public static int getAdventureActivityTopicId(DynamicInfo dynamicInfo){
        Integer joinId = dynamicInfo.getNewsattr().getInteger("joinid");
        return joinId ==null?0: joinId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getJoinid() {
        return joinid;
    }

    public void setJoinid(int joinid) {
        this.joinid = joinid;
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public String getHtitle() {
        return htitle;
    }

    public void setHtitle(String htitle) {
        this.htitle = htitle;
    }
}
