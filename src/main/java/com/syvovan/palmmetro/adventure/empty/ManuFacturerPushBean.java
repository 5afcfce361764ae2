package com.syvovan.palmmetro.adventure.empty;

/**
 * Notification payload handed over by a phone maker's push channel when its notification is
 * clicked: the push message id, the channel (rom_type) and the app's own extras (n_extras, the
 * same JSON the push receiver gets).
 */
public class ManuFacturerPushBean {
    /** 消息id */
    private String msg_id;
    /** 厂商通道类型 */
    private byte rom_type;
    /** 通知标题 */
    private String n_title;
    /** 通知内容 */
    private String n_content;
    /** 附加字段 */
    private String n_extras;

    /**
     * The underscored getter and setter names keep the bean property names equal to the payload
     * keys msg_id, rom_type, n_title, n_content and n_extras.
     */
    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    /**
     * The channel is held as a byte, so its range is -128..127.
     */
    public byte getRom_type() {
        return rom_type;
    }

    public void setRom_type(byte rom_type) {
        this.rom_type = rom_type;
    }

    public String getN_title() {
        return n_title;
    }

    public void setN_title(String n_title) {
        this.n_title = n_title;
    }

    public String getN_content() {
        return n_content;
    }

    public void setN_content(String n_content) {
        this.n_content = n_content;
    }

    public String getN_extras() {
        return n_extras;
    }

    public void setN_extras(String n_extras) {
        this.n_extras = n_extras;
    }
}
