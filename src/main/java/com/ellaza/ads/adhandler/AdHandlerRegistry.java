/*
 * Maps data-source ids to handler factories. Lookups for unknown ids fall back to EMPTY_FACTORY,
 * so getFactory never returns null.
 */
package com.ellaza.ads.adhandler;

import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.core.adhandler.source.SourceAdHandlerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

final class AdHandlerRegistry {
	static Map<Integer, AdHandlerFactory> factories = new ConcurrentHashMap<>();
	static AtomicBoolean registered = new AtomicBoolean();

	public static void register() {
		AdLogger.d("AHRFCYC", "register enter , cr = " + registered.get());
		// compareAndSet makes the put run once, even if register is called repeatedly or from
		// several threads.
		if (registered.compareAndSet(false, true)) {
			AdLogger.d("AHRFCYC", "push to container");
			factories.put(100, new SourceAdHandlerFactory());
		}
	}

	public static AdHandlerFactory getFactory(int ds) {
		AdHandlerFactory factory = factories.get(ds);
		return factory == null ? AdHandlerFactory.EMPTY_FACTORY : factory;
	}
}
