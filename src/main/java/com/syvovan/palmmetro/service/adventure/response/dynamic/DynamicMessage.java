/*
 * Reads the message content and message id from a dynamic post's newsattr JSON, using empty text
 * and 0 as defaults for missing keys.
 */
package com.syvovan.palmmetro.service.adventure.response.dynamic;

public class DynamicMessage {
    private String content;
    private int mid;

    private DynamicMessage(){
    }

    public DynamicMessage(DynamicInfo dynamicInfo){
        this.content = dynamicInfo.getNewsattr().getString("content");
        if(this.content==null){
            this.content = "";
        }

        Integer mid =dynamicInfo.getNewsattr().getInteger("mid");
        this.mid = mid ==null?0: mid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    /**
     * Static shortcut with the same mid lookup and 0 default as the constructor, without reading
     * content.
     */
    public static int getMid(DynamicInfo dynamicInfo){
        Integer mid =dynamicInfo.getNewsattr().getInteger("mid");
        return  mid ==null?0: mid;
    }
}
