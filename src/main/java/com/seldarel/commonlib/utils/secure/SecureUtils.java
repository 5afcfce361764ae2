/*
 * Computes MD5 digests as lowercase hex strings, either of a string's bytes or of a file's
 * contents read in 1 KB chunks. Empty input and a missing file give an empty string. A failure
 * also gives an empty string, because exceptions can only arise before the hex loop and are just
 * printed.
 */
package com.seldarel.commonlib.utils.secure;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安全工具类
 */

public class SecureUtils {

    /**
     * 字符串MD5
     *
     * @param str 原文字符串
     * @return MD5加密后字符串
     */
    public static String MD5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest digest;
        StringBuilder md5Str = new StringBuilder();
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            byte[] bytes = digest.digest(str.getBytes());
            for (byte byteData : bytes) {
                // Masking turns the signed byte into 0..255, and values below 16 get a leading
                // zero. Each byte therefore gives two digits (0x0A becomes "0a"), and a successful
                // result has 32 characters.
                int number = byteData & 0xFF;
                if (number < 0x10) {
                    md5Str.append("0");
                }
                md5Str.append(Integer.toHexString(number));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str.toString();
    }

    /**
     * 文件MD5
     *
     * @param localPath 文件本地路径
     * @return MD5加密后字符串
     */
    public static String MD5File(String localPath) {
        if(TextUtils.isEmpty(localPath)){
            return "";
        }
        File file = new File(localPath);
        if(!file.exists()){
            return "";
        }
        StringBuilder md5Str = new StringBuilder();
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(localPath);

            byte buffer[] = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only the len bytes just read are fed in, since the last read usually fills the
                // buffer only partly.
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = digest.digest();
            for (byte byteData : bytes) {
                int number = byteData & 0xFF;
                if (number < 0x10) {
                    md5Str.append("0");
                }
                md5Str.append(Integer.toHexString(number));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Str.toString();
    }
}
