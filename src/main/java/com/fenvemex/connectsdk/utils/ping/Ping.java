/*
 * Builds a ping command from the timeout, runs it as a process, scans its output for the
 * round-trip summary and fills a PingResult. The host counts as reachable only when the process
 * exits with 0 and a summary was found. Otherwise, or on an exception, result repeats the error
 * text. timeTaken covers the whole run, including process start.
 */
package com.fenvemex.connectsdk.utils.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings a host with the system ping command. The timeout is also the number of echo requests
 * sent, one per second (at least one).
 */
public class Ping {
    /**
     * Captures the numbers after "=" on the summary line. Example: "rtt min/avg/max/mdev =
     * 1.2/3.4/5.6/0.7 ms" yields "1.2/3.4/5.6/0.7"; the fourth value is optional.
     */
    private static final Pattern RTT = Pattern.compile("=\\s*([\\d.]+/[\\d.]+/[\\d.]+(/[\\d.]+)?)\\s*ms");

    private final String address;
    /**
     * The default of 1000 sends one echo request with a deadline of 1.
     */
    private int timeOutMillis = 1000;

    private Ping(String address) {
        this.address = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        // Zero is accepted, and doPing then still sends one request with a deadline of 1.
        if (timeOutMillis < 0) {
            throw new IllegalArgumentException("Times cannot be less than 0");
        }
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    /** Runs the ping on the calling thread; never call it on the main thread. */
    public PingResult doPing() {
        PingResult pingResult = new PingResult(address);
        long start = System.currentTimeMillis();
        // count rounds down and deadline rounds up, and both are at least 1. Examples: 2500 ms
        // gives -c 2 and -W 3, and 500 ms gives -c 1 and -W 1.
        int count = Math.max(1, timeOutMillis / 1000);
        int deadline = Math.max(1, (timeOutMillis + 999) / 1000);
        Process process = null;
        try {
            // The arguments are passed as an array, so the address reaches ping as a single
            // argument without any shell parsing.
            process = Runtime.getRuntime().exec(
                    new String[]{"ping", "-c", String.valueOf(count), "-W", String.valueOf(deadline), address});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            String summary = null;
            // Output is read to its end before waitFor, so the process cannot stall on a full
            // output pipe.
            while ((line = reader.readLine()) != null) {
                if (line.contains("min/avg/max")) {
                    Matcher m = RTT.matcher(line);
                    if (m.find()) {
                        summary = m.group(1);
                    }
                }
            }
            reader.close();
            int exit = process.waitFor();
            if (exit == 0 && summary != null) {
                pingResult.isReachable = true;
                pingResult.result = summary;
            } else {
                pingResult.isReachable = false;
                pingResult.error = "unreachable (exit " + exit + ")";
                pingResult.result = pingResult.error;
            }
        } catch (Exception e) {
            pingResult.isReachable = false;
            pingResult.error = String.valueOf(e.getMessage());
            pingResult.result = pingResult.error;
        } finally {
            if (process != null) {
                // Also ends the process when an exception interrupted reading.
                process.destroy();
            }
        }
        pingResult.timeTaken = System.currentTimeMillis() - start;
        return pingResult;
    }
}
