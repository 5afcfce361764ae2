/*
 * Boots the app through TinkerApplication, passing a fixed flag value, the App class name and
 * Tinker's loader class.
 */
package com.syvovan.palmmetro.app;

import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.app.TinkerApplication;

public class MainApplication extends TinkerApplication {

	public MainApplication() {
		super(15, App.class.getName(),
				TinkerLoader.class.getName(), false);
	}
}
