/*
 * Plain holder for one tb2 row: its id, its text and a long time value.
 */
package com.fenvemex.hslog.db;

public class PendingRecord {
	private int id;
	private String text;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
