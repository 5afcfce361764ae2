/*
 * Checks that OrderUploadCallback, which is built with the LogDao and the last read id at upload
 * time, deletes on success only the logs read before then, so a log inserted during the upload
 * survives.
 */
package com.fenvemex.hsad.core.sync;

import static org.junit.Assert.assertEquals;

import com.fenvemex.hsad.core.databases.cache.LogDao;
import com.fenvemex.hsad.core.manager.CoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderUploadCallbackTest {

    @Test
    public void logWrittenWhileTheUploadRunsIsKeptWhenItSucceeds() {
        CoreManager.sContext = RuntimeEnvironment.getApplication();
        LogDao dao = new LogDao();
        dao.insertLog("first");
        // as UploadScheduler hands the read logs on
        List<String> uploaded = dao.getLogs();
        OrderUploadCallback callback = new OrderUploadCallback(dao, dao.getLastReadId());

        dao.insertLog("second");
        callback.onSuccess(null);

        // The list handed to the upload still holds one entry, so the later insert never reached
        // it.
        assertEquals(1, uploaded.size());
        assertEquals("second", dao.getLogs().get(0));
        assertEquals(1, dao.getLogs().size());
    }
}
