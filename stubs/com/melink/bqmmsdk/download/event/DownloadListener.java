/* Stand-in for the BQMM emoji SDK's download listener: the app subclasses it to follow a package download. */
package com.melink.bqmmsdk.download.event;

public abstract class DownloadListener {

    public abstract void onDownloadEvent(DownloadEvent event);
}
