/*
 * Integer error codes kept as constants: -1 for an unknown error and 0 for success. The rest are
 * 44 and the numbered ranges 11001, 12001–12004, 13001–13003, 14001–14005 and 15001. The code
 * field in ErrorInfo starts at the same -1 as CODE_UNKNOWN.
 */
package com.fenvemex.hsad.core.error;

/**
 * Description:错误码
 */

public class ErrorCodes {
    public static final int CODE_UNKNOWN = -1;

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_44 = 44;

    public static final int CODE_11001 = 11001;

    public static final int CODE_12001 = 12001;
    public static final int CODE_12002 = 12002;
    public static final int CODE_12003 = 12003;
    public static final int CODE_12004 = 12004;

    public static final int CODE_13001 = 13001;
    public static final int CODE_13002 = 13002;
    public static final int CODE_13003 = 13003;

    public static final int CODE_14001 = 14001;
    public static final int CODE_14002 = 14002;
    public static final int CODE_14003 = 14003;
    public static final int CODE_14004 = 14004;
    public static final int CODE_14005 = 14005;

    public static final int CODE_15001 = 15001;
}
