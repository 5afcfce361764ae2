/*
 * Contract for handling one ad request with its listener, plus two shared handlers: one that only
 * logs and one that always throws.
 */
package com.ellaza.ads.adhandler;

import com.ellaza.ads.base.common.Component;
import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.data.ad.request.AdRequest;

public interface AdHandler extends Component {
	public static AdHandler EMPTY_HANDLER = new AbstractAdHandler() {
		@Override
		public void handleAd(AdRequest adData, AdListeneable adListener) throws AdSdkException {
			AdLogger.d("emptyHandler", "handleAd enter, empty impl");
		}
	};

	/**
	 * The default factory returns this whenever no real handler can be built, so the caller gets
	 * an AdSdkException rather than a null handler.
	 */
	public static AdHandler EXCEPTION_HANDLER = new AbstractAdHandler() {
		@Override
		public void handleAd(AdRequest adData, AdListeneable adListener) throws AdSdkException {
			throw new AdSdkException(11, "exception handler");
		}
	};

	void handleAd(AdRequest adData, AdListeneable adListener) throws AdSdkException;
}
