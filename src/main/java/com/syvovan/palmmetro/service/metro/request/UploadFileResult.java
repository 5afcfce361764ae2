/*
 * Holds a file URL that can be read directly through the public field or through its accessors.
 */
package com.syvovan.palmmetro.service.metro.request;

public class UploadFileResult {
    public String fileurl;

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
