/*
 * Extracts a zip archive into a directory. It first opens the archive with java.util.zip to pick a
 * charset for entry names, then reopens it with the org.apache.tools.zip reader in that charset
 * and writes each entry below the destination, creating parent directories as needed. Each entry's
 * path is checked against the canonical destination before it is written, and any failure is
 * rethrown unchecked.
 */
package com.fenvemex.hsad.core.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public final class ZipUtil {

    /**
     * Extracts the archive into the target directory, choosing the entry name encoding first.
     */
    public static void unzip(String fName, String desDir) {
        File fileName = new File(fName);
        ZipFile zf;
        try {
            String encoding = detectZipEncoding(fileName);
            zf = new ZipFile(fileName, encoding);
            // The canonical base is computed once; checkInsideDir then rejects names such as
            // "../x" that resolve outside desDir, throwing before that entry is written.
            String baseDir = new File(desDir + "/").getCanonicalPath();
            Enumeration<?> e = zf.getEntries();
            while (e.hasMoreElements()) {
                ZipEntry ze2 = (ZipEntry) e.nextElement();
                String entryName = ze2.getName();
                String path = desDir + "/" + entryName;
                checkInsideDir(baseDir, path, entryName);
                if (ze2.isDirectory()) {
                    File decompressDirFile = new File(path);
                    if (!decompressDirFile.exists()) {
                        decompressDirFile.mkdirs();
                    }
                } else {
                    // The parent directory is everything before the last "/" in path, so a
                    // root-level entry yields desDir itself.
                    String fileDir = path.substring(0, path.lastIndexOf("/"));
                    File fileDirFile = new File(fileDir);
                    if (!fileDirFile.exists()) {
                        fileDirFile.mkdirs();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(desDir + "/" + entryName));
                    BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze2));
                    byte[] readContent = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1.
                    int readCount = bis.read(readContent);
                    while (readCount != -1) {
                        bos.write(readContent, 0, readCount);
                        readCount = bis.read(readContent);
                    }
                    bos.close();
                }
            }
            zf.close();
        } catch (Throwable ex) {
            // The throwable propagates unchanged; entries extracted before the failure stay on
            // disk.
            throwUnchecked(ex);
        }

    }

    private static void checkInsideDir(String baseDir, String path, String entryName) throws IOException {
        // Accepts the base itself or anything under base plus a separator; the separator stops
        // "/data/out2" from passing as inside "/data/out".
        String target = new File(path).getCanonicalPath();
        String prefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
        if (!target.equals(baseDir) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside the target directory: " + entryName);
        }
    }

    // UTF-8 if every entry name can be read with the default decoder, else GBK
    private static String detectZipEncoding(File file) {
        try {
            // Walking every entry makes the default decoder read each name; the archive is closed
            // in finally, and a failure to open it is rethrown unchecked.
            java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file);
            Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
            try {
                while (entries.hasMoreElements()) {
                    entries.nextElement();
                }
                return "UTF-8";
            } catch (Exception ex) {
                return "GBK";
            } finally {
                zip.close();
            }
        } catch (Throwable ex) {
            throw throwUnchecked(ex);
        }
    }

    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable ex) throws T {
        throw (T) ex;
    }

}
