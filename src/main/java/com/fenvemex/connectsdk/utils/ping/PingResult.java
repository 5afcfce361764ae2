package com.fenvemex.connectsdk.utils.ping;

/**
 * Outcome of one ping run. result holds the round-trip summary "min/avg/max/mdev" in ms when the
 * host answered, otherwise the error text.
 */
public class PingResult {
    public final String address;
    public boolean isReachable;
    public String result;
    /**
     * Null when the host answered; otherwise the same text as result.
     */
    public String error;
    /**
     * Milliseconds of the whole run, stored as a float.
     */
    public float timeTaken;

    public PingResult(String address) {
        this.address = address;
    }

    public boolean isReachable() {
        return isReachable;
    }

    public float getTimeTaken() {
        return timeTaken;
    }

    @Override
    public String toString() {
        return "PingResult{address=" + address + ", isReachable=" + isReachable + ", result=" + result + '}';
    }
}
