/*
 * Event-set provider whose default configuration is the shared AdConfig2.DEFAULT_EVENT_SET.
 */
package com.ellaza.ads.adhandler.support;

import com.ellaza.ads.base.thread.event.EventSet;
import com.ellaza.ads.data.AdConfig2;

public abstract class BaseAdContext extends EventSetProvider {

	@Override
	protected EventSet getDefaultConfig() {
		return AdConfig2.DEFAULT_EVENT_SET;
	}
}
