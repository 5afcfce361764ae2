/*
 * Keeps a singleton registry of download tasks, the modules waiting on each task, module listeners
 * and live download threads, and drives them through a MonitorThread. New work enters through
 * addPendingTask, which also calls start2 to launch the monitor when the network is up. Each
 * monitor pass moves pending tasks into runningTasks and starts DownloadThreads while fewer than
 * maxThreadCount are registered. When a task completes, notifyCompleted starts NotifyThreads for
 * its listeners. Finished ids are queued in finishedTaskIds and leave runningTasks on the next
 * pass, and stop cancels the threads and clears the running flag, which ends the monitor loop.
 */
package com.fenvemex.hsad.core.download2;

import android.util.SparseArray;

import com.fenvemex.hsad.core.d.callback.DownloadListener2;
import com.fenvemex.hsad.core.download.db.dao.ModuleDao;
import com.fenvemex.hsad.core.download.db.dao.TaskDao;
import com.fenvemex.hsad.core.task.model.DownloadTask2;
import com.fenvemex.hsad.core.task.model.TaskModuleRecord;
import com.fenvemex.hsad.core.d.network.ConnectivityMonitor;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadManager {
	/**
	 * Cap checked in startDownloadThread; once three entries are in downloadThreads, further tasks
	 * wait until an entry leaves the map.
	 */
	private static final int maxThreadCount = 3;
	/**
	 * Static flag that MonitorThread re-reads on each loop; start2 sets it and stop clears it, so
	 * while it stays true no second monitor is started.
	 */
	public static boolean running = false;
	private static DownloadManager instance;
	
	/**
	 * Task id string to the list of TaskModuleRecords still to be told about completion;
	 * notifyCompleted removes the entry once it has started the notifications.
	 */
	public HashMap taskModules;
	/**
	 * Task id string to its DownloadTask2, scanned by MonitorThread on every pass; its monitor is
	 * also the lock MonitorThread holds for the whole pass and stop takes first.
	 */
	public HashMap runningTasks;
	/** 待加入线程池的 */
	HashMap pendingTasks;
	/** 通知完移除的 */
	List finishedTaskIds;
	/** 正在下载的线程 */
	private HashMap downloadThreads;
	/**
	 * Listeners keyed by module id; notifyCompleted looks up each record's module id here.
	 */
	public SparseArray moduleListeners;
	ModuleDao moduleRecordDao;
	TaskDao taskDao;
	
	/**
	 * taskDao.resetStatuses runs once, when the singleton is first built, before any task is
	 * loaded from the database.
	 */
	private DownloadManager() {
		taskModules = new HashMap();
		runningTasks = new HashMap();
		pendingTasks = new HashMap();
		moduleListeners = new SparseArray();
		finishedTaskIds = new ArrayList();
		downloadThreads = new HashMap();
		moduleRecordDao = new ModuleDao();
		taskDao = new TaskDao();
		taskDao.resetStatuses();
	}

	/**
	 * Double-checked creation: the class lock is taken only while no instance exists yet.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}
	
	public ModuleDao getModuleRecordDao(){
		return moduleRecordDao;
	}
	
	public TaskDao getTaskDao(){
		return taskDao;
	}
	
	/**
	 * Synchronized on the manager so two callers cannot both see running as false and start two
	 * monitors; with no network it does nothing, and the next addPendingTask call tries again.
	 */
	public synchronized void start2() {
		if (!running) {
			if (NetworkUtil.isNetworkConnected()) {
				running = true;
				ConnectivityMonitor.getInstance().startMonitoring();
				MonitorThread thread = new MonitorThread(this);
				thread.start();
				Logger2.info("wrap http thread start");
			}
		}
	}

	public void stop() {
		// Threads are cancelled and their tasks marked 5 even when already stopped. runningTasks is
		// taken before downloadThreads, in MonitorThread's order.
		synchronized (runningTasks) {
			resetTasks();
		}
		synchronized (this) {
			if (running) {
				running = false;
				ConnectivityMonitor.getInstance().stopMonitoring();
				Logger2.info("wrap thread stop");
			}
		}
	}
	
	/**
	 * Called by MonitorThread when nothing is running or pending: reloads unfinished tasks from
	 * taskDao, re-registers their module records and queues each task. Returns false when the
	 * query gives null or an empty list, and the monitor then stops. Example: a task saved in
	 * state 5 with resumable false is stored as 4, and in the monitor's switch it falls to the
	 * default branch and is only logged.
	 */
	final boolean recoverUnfinishedTasks() {
		List<DownloadTask2> taskList = taskDao.queryUnfinished();
		if(taskList != null && taskList.size() > 0) {
			Logger2.info("before now, have " + taskList.size() + " task not download completed");
			for (DownloadTask2 task : taskList) {
				int taskId = task.getId();
				int state = task.getState();
				// unfinished runs restart when resumable, otherwise they stay paused
				if(state == 1 || state == 5 ) {
					if(task.isResumable()) {
						task.setState(0);
					}else {
						task.setState(4);
					}
					taskDao.update(task);
				}
				List<TaskModuleRecord> moduleList = moduleRecordDao.queryAllByTaskId(taskId);
				if (moduleList != null && moduleList.size() > 0) {
					for (TaskModuleRecord module : moduleList) {
						addModuleRecord(String.valueOf(taskId), module);
					}
				}
				// addPendingTask also calls start2, which does nothing here because the monitor is
				// already running.
				addPendingTask(String.valueOf(taskId), task);
			}
			return true;
		}
		Logger2.info("before now, have no task not download completed");
		return false;
	}
	
	/**
	 * MonitorThread calls this while holding runningTasks, so the removals do not overlap its scan
	 * of that map.
	 */
	final void removeFinishedTasks(){
		synchronized (finishedTaskIds) {
			if (finishedTaskIds.size() > 0) {
				for (String taskId : (List<String>) finishedTaskIds) {
					runningTasks.remove(taskId);
				}
				finishedTaskIds.clear();
			}
		}
	}
	
	/**
	 * An id already present in runningTasks is replaced only when the existing entry is not in
	 * state 1. Example: if task "7" is pending and runningTasks holds "7" in state 1, the running
	 * object is kept and the pending copy is dropped by the clear; if the existing entry is in
	 * state 2, the pending copy goes in with state 0.
	 */
	final void flushPendingTasks() {
		synchronized (pendingTasks) {
			if (pendingTasks.size() > 0) {
				Set<Map.Entry> entries = pendingTasks.entrySet();
				Map.Entry entry;
				String taskId;
				DownloadTask2 task;
				for (Iterator itr = entries.iterator(); itr.hasNext();) {
					entry = (Map.Entry) itr.next();
					taskId = (String) entry.getKey();
					task = (DownloadTask2) entry.getValue();
					if (!runningTasks.containsKey(taskId)) {
						runningTasks.put(taskId, task);
					} else {
						// a task that is not downloading right now gets queued for a new start
						if (((DownloadTask2) runningTasks.get(taskId)).getState() != 1) {
							task.setState(0);
							runningTasks.put(taskId, task);
						}
					}
				}
				pendingTasks.clear();
			}
		}
	}
	
	/**
	 * Only logs when the cap is reached; the task keeps its state, so the monitor reaches this
	 * call again on a later pass.
	 */
	final void startDownloadThread(String taskId) {
		Logger2.info("task not downloading, taskId = " + taskId);
		if (downloadThreads.size() < maxThreadCount) {
			Logger2.info("now start thread to download, taskId = " + taskId);
			DownloadThread thread = new DownloadThread(taskId);
			putThread(String.valueOf(taskId), thread);
			thread.start();
		} else {
			Logger2.info("threadNum more than " + maxThreadCount + ", so wait other thread finished.");
		}
	}
	
	/** 通知 */
	public void notifyCompleted(String taskId, DownloadTask2 task) {
		Logger2.info("onCompleted, taskId = " + taskId);
		List<TaskModuleRecord> moduleIds = (List) taskModules.get(taskId);
		if (moduleIds != null) {
			DownloadListener2 listener;
			for (TaskModuleRecord moduleId : moduleIds) {
				listener = (DownloadListener2) moduleListeners.get(moduleId.getModuleId());
				if (listener != null) {
					NotifyThread notifyThread = new NotifyThread(this, listener, task, moduleId, taskId);
					notifyThread.start();
				} else {
					Logger2.info("moduleId = " + moduleId.getModuleId() + ", taskId = " + taskId + ", listener is null");
				}
			}
			// The id is queued for removeFinishedTasks instead of being removed here, because
			// MonitorThread is iterating runningTasks when it calls this method.
			synchronized (finishedTaskIds) {
				finishedTaskIds.add(taskId);
			}
			// 在监听线程里面真正精心数据删除工作 
			taskModules.remove(taskId);
		} else {
			Logger2.info(" taskId = " + taskId + ", have no moduleids that need to notify");
		}
	}
	
	/** 加入等待队列 */
	public void addPendingTask(String taskId, DownloadTask2 task) {
		synchronized (pendingTasks) {
			if (!pendingTasks.containsKey(taskId)) {
				pendingTasks.put(taskId, task);
				start2();
			} else {
				Logger2.warn("taskIsExist" + taskId);
			}
		}
	}
	
	/**
	 * Records count as duplicates when both the module id and the listener name match. The
	 * listener name of a stored record must not be null, or the equals call throws.
	 */
	public void addModuleRecord(String taskId, TaskModuleRecord record) {
		synchronized (taskModules) {
			if (!taskModules.containsKey(taskId)) {
				List<TaskModuleRecord> modules = new ArrayList<TaskModuleRecord>();
				modules.add(record);
				taskModules.put(taskId, modules);
			} else {
				TaskModuleRecord tmp;
				List<TaskModuleRecord> modules = (List<TaskModuleRecord>) taskModules.get(taskId);
				for (Iterator itr = modules.iterator(); itr.hasNext();) {
					tmp = (TaskModuleRecord) itr.next();
					if (tmp.getModuleId() == record.getModuleId()
						&& tmp.getListenerName().equals(record.getListenerName())) {
						Logger2.warn("moduleIsExist");
						return;
					}
				}
				modules.add(record);
			}
		}
	}
	
	/**
	 * The first registration wins: a second listener for the same module id is ignored until
	 * unregisterListener removes the first.
	 */
	public void registerListener(int moduleId, DownloadListener2 listener) {
		synchronized (moduleListeners) {
			if (moduleListeners.get(moduleId) == null) {
				moduleListeners.put(moduleId, listener);
			}
		}
	}
	
	public void unregisterListener(int moduleId) {
		synchronized (moduleListeners) {
			if (moduleListeners.get(moduleId) != null) {
				moduleListeners.remove(moduleId);
			}
		}
	}
	
	/**
	 * A duplicate id keeps the earlier thread in the map.
	 */
	private void putThread(String taskId, DownloadThread task) {
		synchronized (downloadThreads) {
			if (!downloadThreads.containsKey(taskId)) {
				downloadThreads.put(taskId, task);
				Logger2.info("thread.size : " + downloadThreads.size());
			}
		}
	}
	
	public void removeThread(String taskId) {
		synchronized (downloadThreads) {
			if (downloadThreads.containsKey(taskId)) {
				downloadThreads.remove(taskId);
				Logger2.info("thread.size : " + downloadThreads.size());
			}
		}
	}
	
	/**
	 * Called from stop with runningTasks already held, so the inner lock on runningTasks is
	 * reentrant. For each thread it calls stopRunning, calls notify on runningTasks and saves
	 * state 5 for the matching task. It then empties downloadThreads.
	 */
	private void resetTasks() {
		synchronized (downloadThreads) {
			int len = downloadThreads.size();
			Logger2.info("resetTask, mDownloadThreads.size() = " + len);
			if (len > 0) {
				Set<Map.Entry> entries = downloadThreads.entrySet();
				Map.Entry entry;
				DownloadThread task;
				String key;
				for (Iterator itr = entries.iterator(); itr.hasNext();) {
					entry = (Map.Entry) itr.next();
					task = (DownloadThread) entry.getValue();
					task.stopRunning();
					key = (String) entry.getKey();
					synchronized (runningTasks) {
						DownloadTask2 task2 = (DownloadTask2) runningTasks.get(key);
						runningTasks.notify();
						if(task2 != null) {
							// mark the cancelled download as interrupted
							task2.setState(5);
							taskDao.update(task2);	
						}
					}
				}
				downloadThreads.clear();
			}
		}
	}
}
