/*
 * Carries ten string fields for a statistics event, which HSLog.onEvent passes on to
 * StatisticsReporter. Each field starts as an empty string and each setter ignores null, so no
 * getter ever returns null.
 */
package com.fenvemex.hslog;

public class StatisticsInfo {
	private String mac = "";

	private String mn = "";

	private String phone = "";

	private String city = "";

	private String ext = "";

	private String uid = "";

	private String request = "";

	private String reffer = "";

	private String apn = "";

	private String mid = "";

	public StatisticsInfo() {

	}

	public String getMac() {
		return mac;
	}

	/**
	 * A null argument leaves the current value in place; the other setters follow the same rule.
	 */
	public void setMac(String mac) {
		if(mac == null)
			return;
		this.mac = mac;
	}

	public String getMn() {
		return mn;
	}

	public void setMn(String mn) {
		if(mn == null)
			return;
		this.mn = mn;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		if(phone == null)
			return;
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		if(city == null)
			return;
		this.city = city;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		if(ext == null)
			return;
		this.ext = ext;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		if(uid == null)
			return;
		this.uid = uid;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		if(request == null)
			return;
		this.request = request;
	}

	public String getReffer() {
		return reffer;
	}

	public void setReffer(String reffer) {
		if(reffer == null)
			return;
		this.reffer = reffer;
	}

	public String getApn() {
		return apn;
	}

	public void setApn(String apn) {
		if(apn == null)
			return;
		this.apn = apn;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		if(mid == null)
			return;
		this.mid = mid;
	}
}
