/*
 * Integer result codes: -1 and 0 stand alone, and the rest are grouped by leading digits 11, 12,
 * 13 and 15.
 */
package com.fenvemex.hslog.config;

public class ErrorCodes {
	
	public static final int codeInvalid = -1;
	
	public static final int codeSuccess = 0;
	
	public static final int codeInit = 11001;
	
	public static final int codeConfigFailed = 12001;
	
	public static final int codeConfigTimeout = 12002;

	public static final int codeUploadFailed = 13001;
	
	public static final int codeUploadRetry = 13002;
	
	public static final int codeUploadLimit = 13003;
	
	public static final int codeStorageError = 15001;
}
