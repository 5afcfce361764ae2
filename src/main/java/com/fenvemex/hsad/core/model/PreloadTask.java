/*
 * Background thread that waits 10 seconds and then queues each given URL with the download
 * manager. An interruption or a non-String element stops the work and is reported.
 */
package com.fenvemex.hsad.core.model;

import java.util.List;

import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.error.ErrorReporter;

/**
 * Description:预加载任务
 */

class PreloadTask extends Thread {
	final AdSettings owner;
	final List urls;
	final DownloadManager2 cache;

	PreloadTask(AdSettings owner, List urls, DownloadManager2 cache) {
		this.owner = owner;
		this.urls = urls;
		this.cache = cache;
	}

	public void run() {
		try {
			//sleep 10s
			sleep(10000l);
			for (Object url : urls) {
				cache.addTask((String) url,
						1,
						null,
						null,
						false,
						false);
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().reportThrowable(e);
		}
	}
}
