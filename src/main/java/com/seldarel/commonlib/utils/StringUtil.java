/*
 * String helpers for joining a list with a separator and for reading or overwriting a whole text
 * file as UTF-8. The file methods report failure through a null or false result instead of
 * throwing, and close their streams through try-with-resources.
 */
package com.seldarel.commonlib.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 用分隔符把列表拼成一个字符串，如 ("#", [a, b]) 得到 "a#b"；空列表或 null 得到空串
     */
    public static String splitJointList(String separator, List<?> list) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            return "";
        }
        boolean first = true;
        for (Object item : list) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            // append(Object) goes through String.valueOf, so a null item shows up as "null", e.g.
            // ("#", [a, null]) gives "a#null".
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * 读出整个文本文件（UTF-8）；文件不存在或读取失败时为 null
     */
    public static String readFile2String(File file) {
        // A missing path or a directory gives null, just like a read error; an empty file gives an
        // empty string.
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8))) {
            char[] buffer = new char[1024];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 用文本覆盖写入文件（UTF-8），需要时创建父目录
     *
     * @return 写入成功时为 true
     */
    public static boolean writeFileFromString(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // false opens the file in overwrite mode, cutting off any old content; an empty content
        // string leaves an empty file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
