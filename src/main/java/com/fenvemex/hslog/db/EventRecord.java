/*
 * One tb1 row. The message and the timed content have single and double quotes removed, so they
 * can sit inside SQL text and inside a JSON string.
 */
package com.fenvemex.hslog.db;

import android.text.TextUtils;

public class EventRecord {
	private int id;
	private int type;
	private int code;
	/**
	 * Starts empty, and setName ignores null, so the value bound in EventDao's query is never
	 * null.
	 */
	private String name = "";
	private String message;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (name == null)
			return;
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * A null or empty argument keeps the previous value, which is null on a new record.
	 */
	public void setMessage(String message) {
		if(!TextUtils.isEmpty(message)) {
			this.message = message.replace("'", "").replace("\"", "");
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Text "net" at time 1000 gives [{"eContent":"net","logTime":"1000"}]; null becomes an empty
	 * eContent.
	 */
	public void setTimedContent(String text) {
	    if (text == null) {
	        text = "";
        } else if (text.length() > 0){
			text = text.replace("'", "").replace("\"", "");
	    }
		content = "[{\"eContent\":\"" + text + "\",\"logTime\":\""
				+ System.currentTimeMillis() + "\"}]";
	}
}
