/*
 * Clears every stored error record through the given DAO once an upload task finishes, whether it
 * succeeded or failed, so no batch is sent twice.
 */
package com.fenvemex.hsad.core.error;

import com.fenvemex.hsad.core.databases.cache.UrlRecordDao;
import com.fenvemex.hsad.core.interfaces.ResultCallback;

/**
 * Description:错误上报回调
 */

class ReportCallback implements ResultCallback{
	final ErrorReporter owner;
	final UrlRecordDao dao;

	ReportCallback(ErrorReporter owner, UrlRecordDao dao) {
		this.owner = owner;
		this.dao = dao;
	}

	public void onSuccess(Object result) {
		dao.deleteAll();
	}

	public void onFailed(int status, String msg, Object data) {
		dao.deleteAll();
	}
}
