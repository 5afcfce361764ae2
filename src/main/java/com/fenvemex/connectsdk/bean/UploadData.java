package com.fenvemex.connectsdk.bean;

/**
 * Public-field record of one log key, its value and a time string, all set by the constructor.
 */
public class UploadData {

    public UploadData(String key,String key_value,String time1){
        log_key = key;
        log_value=key_value;
        time = time1;
    }
    public String log_key;
    public String log_value;
    public String time;
}
