/*
 * Runs the download manager's polling loop while DownloadManager.running is true. With
 * connectivity, each pass holds runningTasks while it drops finished ids, merges pending tasks,
 * reloads unfinished tasks from the database when both maps are empty, and acts on each task's
 * state. It then waits up to 2000 ms on DownloadManager2.LOCK, so a notify on that lock starts the
 * next pass early. Without connectivity it waits on the same lock with no timeout.
 */
package com.fenvemex.hsad.core.download2;

import com.fenvemex.hsad.core.task.model.DownloadTask2;
import com.fenvemex.hsad.core.d.network.ConnectivityMonitor;
import com.fenvemex.hsad.core.ui.Logger2;

import java.io.File;
import java.util.Map;

class MonitorThread extends Thread {
	final DownloadManager manager;
	
	MonitorThread(DownloadManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
		while (DownloadManager.running) {
			if (ConnectivityMonitor.connected) {
				synchronized (manager.runningTasks) {
					/** 1.移除已完成的 */
					manager.removeFinishedTasks();
					/** 2.加入等待队列 */
					manager.flushPendingTasks();
					// Both maps are empty after the flush here; if the database has nothing
					// either, stop is called and the loop breaks.
					if (manager.runningTasks.size() == 0 && manager.pendingTasks.size() == 0) {
						/** 3.从数据库中查找 */
						if (!manager.recoverUnfinishedTasks()) {
							Logger2.info("have no download task, so stop wrap download thread");
							// stop can be called while runningTasks is held here because Java
							// monitors are reentrant.
							manager.stop();
							break;
						}
						// The second flush moves the recovered tasks, which addPendingTask placed
						// in pendingTasks, into runningTasks in the same pass.
						manager.flushPendingTasks();
					}
					/** 4.通知 */
					if (manager.runningTasks.size() > 0) {
						DownloadTask2 task;
						String taskId;
						// The branches below add to finishedTaskIds instead of removing from
						// runningTasks, so the map is not changed while this loop iterates it.
						for (Object element : manager.runningTasks.entrySet()) {
							Map.Entry entry = (Map.Entry) element;
							taskId = (String) entry.getKey();
							task = (DownloadTask2) entry.getValue();
							if (task != null) {
								synchronized (task) {
									switch (task.getState()) {
										case 1:
											Logger2.info("task is downloading, taskId = " + taskId);
											break;
										case 2:
											// 任务下载完成后，可能文件被删，需要重新下载
											Logger2.info("task had downloaded, taskId = " + taskId);
											// Example: a task in state 2 whose file was deleted
											// and whose modules are still registered gets a new
											// DownloadThread; with no modules left, it is queued
											// for removal.
											if (manager.taskModules.containsKey(taskId)) {
												File file = new File(task.getFilePath());
												if (file.exists()) {
													Logger2.info("file is exist, notify");
													manager.notifyCompleted(taskId, task);
												} else {
													Logger2.info("file is not exist, need to download");
													manager.startDownloadThread(taskId);
												}
											} else {
												Logger2.info("delete finished task, taskId = " + taskId);
												manager.finishedTaskIds.add(taskId);
											}
											break;
										// these states still need a download thread
										case 0:
										case 5:
											manager.startDownloadThread(taskId);
											break;
										case 3:
											Logger2.info("task is not useful, taskId = " + taskId);
											// The database row is deleted and the id is queued, so
											// the task leaves both the store and runningTasks on
											// the next pass.
											manager.taskDao.deleteById(task.getId());
											manager.finishedTaskIds.add(taskId);
											break;
										// Any other state, such as the 4 that
										// recoverUnfinishedTasks sets for non-resumable tasks, is
										// left unchanged on every pass.
										default:
											Logger2.info("task is pause, taskId = " + taskId);
											break;
									}
								}
							}
						}
					}
				}
				synchronized (DownloadManager2.LOCK) {
					try {
						// Timed wait: a pass runs at least every 2000 ms, sooner if LOCK is
						// notified.
						DownloadManager2.LOCK.wait(2000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (DownloadManager.running) {
					synchronized (DownloadManager2.LOCK) {
						try {
							Logger2.info("network is not connected, so thread waiting");
							// Untimed: only a notify on DownloadManager2.LOCK resumes the loop after
							// connectivity returns.
							if (!ConnectivityMonitor.connected && DownloadManager.running) {
								DownloadManager2.LOCK.wait();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
