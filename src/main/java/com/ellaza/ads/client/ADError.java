/*
 * Holds an error's code and message, fixed at construction. Its data source defaults to -1 until
 * the three-argument constructor or setDataSource fills it.
 */
package com.ellaza.ads.client;

/**
 * An error reported to the client: code, message and the data source (ad network) it came from.
 */
public class ADError {
    private final int errorCode;
    private final String errorMessage;
    private int dataSource = -1;

    public ADError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ADError(int errorCode, String errorMessage, int dataSource) {
        this(errorCode, errorMessage);
        this.dataSource = dataSource;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public String toString() {
        // Example: code 3 with message "timeout" from source 2 prints ADError{code=3, msg=timeout,
        // ds=2}.
        return "ADError{code=" + errorCode + ", msg=" + errorMessage + ", ds=" + dataSource + "}";
    }
}
