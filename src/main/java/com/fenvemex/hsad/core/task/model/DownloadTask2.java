/*
 * Mutable bean for one download task, loaded and saved through TaskDao, with plain getters and
 * setters and no validation.
 */
package com.fenvemex.hsad.core.task.model;

public class DownloadTask2 {
	private int id;
	private String url;
	/**
	 * Checked with File.exists in the monitor's state-2 branch to decide between notifying and
	 * downloading again.
	 */
	private String filePath;
	private int fileSize;
	private int progress;
	/**
	 * Read by MonitorThread's switch: 1 is logged as downloading, 2 leads to the file check and
	 * notification, 0 and 5 get a download thread, 3 deletes the task, and any other value is
	 * logged as paused.
	 */
	private int state;
	private String md5;
	private int priority;
	/**
	 * In recoverUnfinishedTasks this decides whether a task saved in state 1 or 5 goes back to 0
	 * or to 4.
	 */
	private boolean resumable;
	private long createTime;
	private boolean deleted;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public boolean isResumable() {
		return resumable;
	}
	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
