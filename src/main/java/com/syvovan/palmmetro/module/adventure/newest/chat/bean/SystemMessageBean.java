/*
 * Holds one sent text and one received text as a mutable bean. The no-argument constructor leaves
 * both texts null until the setters are called, while the two-argument one sets both at once.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.bean;

public class SystemMessageBean {

    private String sendText;

    private String receiveText;

    public String getSendText() {
        return sendText;
    }

    public void setSendText(String sendText) {
        this.sendText = sendText;
    }

    public String getReceiveText() {
        return receiveText;
    }

    public void setReceiveText(String receiveText) {
        this.receiveText = receiveText;
    }

    public SystemMessageBean(String sendText, String receiveText) {

        this.sendText = sendText;
        this.receiveText = receiveText;
    }

    public SystemMessageBean() {
    }
}
