package com.fenvemex.connectsdk.bean;

/**
 * 数字专线站点的一条换乘线路。
 */
public class TransferLineInfo {
    private int linecode;
    private String linename;
    private String color;

    public int getLinecode() {
        return linecode;
    }

    public void setLinecode(int linecode) {
        this.linecode = linecode;
    }

    public String getLinename() {
        return linename;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
