/*
 * Log file names, time spans in milliseconds, and server endpoints whose base addresses can be
 * overridden by system properties.
 */
package com.fenvemex.hslog.config;

public class LogConstants {
	
	public static final String logFileName = "log.txt";
	
	public static final String backupSuffix = ".bak";
	
	/**
	 * Same value as logFileName followed by backupSuffix.
	 */
	public static final String backupFileName = "log.txt.bak";

	/**
	 * 24 × 60 × 60 × 1000 milliseconds, one day.
	 */
	public static final long dayMillis =86400000;
	
	/**
	 * Seven times dayMillis.
	 */
	public static final long weekMillis = 604800000;
	
	/**
	 * 120000 ms is two minutes.
	 */
	public static final long reportIntervalMillis = 120000;

	/**
	 * 1800000 ms is thirty minutes.
	 */
	public static final long sessionTimeoutMillis = 1800000;
	
	public static final long uploadIntervalMillis = 120000;
	
	/**
	 * 10000 ms is ten seconds.
	 */
	public static final long timeoutMillis = 10000;
	
	/**
	 * These three are mutable statics that nothing in this class sets.
	 */
	public static String logDir;
	
	public static String sdkName;
	
	public static String sdkVersion;
	
	/**
	 * The properties are read once, when the class loads, so the derived URLs below do not change
	 * if a property is set later.
	 */
	private static final String baseUrl = System.getProperty("hslog.url", "http://log.logserver.example/v1/");
    
    private static final String shBaseUrl = System.getProperty("hslog.sh.url", "http://log-sh.logserver.example:9442/");
	
	public static final String configUrl = baseUrl + "log/getConfig";
	
	public static final String errorReportUrl = baseUrl + "log/errorReport";
	
	public static final String debugUploadUrl = baseUrl + "log/debugUpload";

    public static final String sdkUrl = shBaseUrl + "mksdk/";

    public static final String devUrl = System.getProperty("hslog.dev.url", "http://log-sh.logserver.example:9443/mkdev/");

}
