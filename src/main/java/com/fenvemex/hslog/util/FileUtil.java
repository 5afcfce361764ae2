/*
 * File helpers: one deletes a file or a whole directory tree, and the other reads a file fully
 * into memory.
 */
package com.fenvemex.hslog.util;

import com.fenvemex.hslog.init.HSLogInitializer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileUtil {
    /**
     * Returns true for a path that does not exist. For a directory, the children are deleted
     * first, files directly and subdirectories by recursion. The result is only that of deleting
     * the directory itself, which fails if any child remains.
     */
    public static boolean deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        // Something that exists but is neither a file nor a directory is left in place and
        // reported as false.
        if (!file.isDirectory()) {
            return false;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursively(f.getAbsolutePath());
                }
            }
        }
        return file.delete();
    }

    public static byte[] readFileBytes(File file) {
        // The file length only sets the buffer's starting size. Reading runs to the end of the
        // stream, so bytes added while reading are still taken in.
        ByteArrayOutputStream os = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        int BUFFER_SIZE = 1024;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[BUFFER_SIZE];
            int size = 0;
            // Reads in 1024-byte chunks until read returns -1.
            while (-1 != (size = in.read(buf, 0, BUFFER_SIZE)))
                os.write(buf, 0, size);
            return os.toByteArray();
        } catch (Exception ex) {
            HSLogInitializer.logger.e(ex);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                os.close();
            } catch (Exception ex) {
            }
        }
        // Null on any read error, which is logged; errors while closing are ignored.
        return null;
    }
}
