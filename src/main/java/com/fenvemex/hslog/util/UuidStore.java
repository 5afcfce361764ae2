/*
 * Keeps a uuid in a Java properties file at the path LogConstants.sdkName. The constructor creates
 * the file and its folders if needed and loads it into memory. getUuid reads from that copy, while
 * setUuid updates it and rewrites the whole file.
 */
package com.fenvemex.hslog.util;

import android.text.TextUtils;

import com.fenvemex.hslog.config.LogConstants;
import com.fenvemex.hslog.init.HSLogInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class UuidStore {
    private static final String KEY_UUID = "uuid";
    private Properties p;

    public UuidStore() {
        p = new Properties();
        try {
            File config = new File(LogConstants.sdkName);
            config.getParentFile().mkdirs();
            if (!config.exists()) {
                config.createNewFile();
            }
            FileInputStream fis = new FileInputStream(config);
            p.load(fis);
            fis.close();
        } catch (Exception e) {
            // On failure the properties stay empty, so getUuid returns null.
            HSLogInitializer.logger.e(e);
        }
    }

    public String getUuid() {
        if (p.containsKey(KEY_UUID)) {
            // Null when no uuid was stored or loading failed.
            return (String) p.get(KEY_UUID);
        }
        return null;
    }

    public void setUuid(String uuid) {
        // Empty input leaves both the in-memory copy and the file unchanged.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        p.setProperty(KEY_UUID, uuid);
        try {
            File config = new File(LogConstants.sdkName);
            config.getParentFile().mkdirs();

            FileOutputStream fos = new FileOutputStream(config);
            // Rewrites the file with every key held in p, under the given comment header.
            p.store(fos, "setting info");
            fos.close();
        } catch (Exception e) {
            HSLogInitializer.logger.e(e);
        }
    }
}
