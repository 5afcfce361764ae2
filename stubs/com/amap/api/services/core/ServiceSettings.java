/* Stand-in for the AMap search SDK's ServiceSettings: keeps the network timeouts (milliseconds); no request is ever made. */
package com.amap.api.services.core;

public final class ServiceSettings {

    private static final ServiceSettings INSTANCE = new ServiceSettings();

    private int soTimeOut;
    private int connectionTimeOut;

    private ServiceSettings() {
    }

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public int getSoTimeOut() {
        return soTimeOut;
    }

    public void setSoTimeOut(int soTimeOut) {
        this.soTimeOut = soTimeOut;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }
}
