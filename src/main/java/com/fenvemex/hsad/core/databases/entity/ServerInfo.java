/*
 * Public-field holder for a server entry: label, URL, status, times and show settings.
 */
package com.fenvemex.hsad.core.databases.entity;

public class ServerInfo {
    public String label = "";
    public String url;
    public int status;
    public long lastUpdate;
    public long timestamp;
    public int delaySeconds;
    public int maxShows;

    /**
     * False when url contains either fixed host prefix; a null url throws.
     */
    public boolean isValidUrl() {
        return !url.contains("//ads.example") && !url.contains("//192.168.3.70");
    }
}
