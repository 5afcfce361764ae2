/*
 * Declares one ad request made for a given app id and placement id.
 */
package com.fenvemex.hsad.core.interfaces;

public interface AdViewHost {

    public void getGdtAd(String appId, String placementId);
}
