/*
 * Links one module and listener name to a download task. notifyCompleted uses moduleId to find the
 * listener, and NotifyThread deletes the row by recordId after the callback.
 */
package com.fenvemex.hsad.core.task.model;

/**
 * 下载任务模块的关联关系表
 */
public class TaskModuleRecord {
	private int recordId;
	private int priority;
	private boolean notifyOnce;
	private int moduleId;
	/**
	 * Together with moduleId, this forms the duplicate check in addModuleRecord.
	 */
	private String listenerName;
	
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public boolean isNotifyOnce() {
		return notifyOnce;
	}
	public void setNotifyOnce(boolean notifyOnce) {
		this.notifyOnce = notifyOnce;
	}
	public int getModuleId() {
		return moduleId;
	}
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
	public String getListenerName() {
		return listenerName;
	}
	public void setListenerName(String listenerName) {
		this.listenerName = listenerName;
	}
}
