/*
 * Holds an error code, which starts at -1, and its message text.
 */
package com.fenvemex.hsad.core.error;

/**
 * Description:错误信息实体类
 */

public class ErrorInfo {
	public int code = -1;
	public String msg;

	public String toString() {
		return "code : " + code + ", msg : " + msg;
	}
}
