/*
 * Delivers one completion callback on its own thread. It calls the listener's onStart with the
 * task, module id and listener name, then deletes that module record's row by record id. If
 * onStart throws, the delete is skipped and the row stays in the store.
 */
package com.fenvemex.hsad.core.download2;

import com.fenvemex.hsad.core.d.callback.DownloadListener2;
import com.fenvemex.hsad.core.task.model.DownloadTask2;
import com.fenvemex.hsad.core.task.model.TaskModuleRecord;
import com.fenvemex.hsad.core.ui.Logger2;

class NotifyThread extends Thread {
	final DownloadManager manager;
	final DownloadListener2 listener;
	final DownloadTask2 task;
	final TaskModuleRecord record;
	final String taskId;
	
	NotifyThread(DownloadManager manager, DownloadListener2 listener, 
			DownloadTask2 task, TaskModuleRecord record, String taskId) {
		this.manager = manager;
		this.listener = listener;
		this.task = task;
		this.record = record;
		this.taskId = taskId;
	}
	@Override
	public void run() {
		listener.onStart(task, record.getModuleId(), record.getListenerName());
		Logger2.info("delete moduleIds that need to notify, moduleId = " 
				+ record.getModuleId() + ", taskId = " + taskId);
		manager.moduleRecordDao.deleteById(record.getRecordId());
	}
}
