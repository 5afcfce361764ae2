/*
 * Static helpers that encode text for transport. compressBase64 gzips a string's bytes and
 * Base64-encodes the result without line breaks. aesEncrypt encrypts a UTF-8 string with a
 * 16-character key and returns Base64 text.
 */
package com.fenvemex.hslog.util;

import android.text.TextUtils;
import android.util.Base64;

import com.fenvemex.hslog.init.HSLogInitializer;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CodecUtil {

    private static byte[] gzip(byte[] data) {
        if (data == null) {
            return null;
        }

        // The input length is only the buffer's starting capacity; the buffer grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(baos);
            gzip.write(data);
            gzip.flush();
            // close() writes the gzip trailer, so the bytes are taken only after it; any failure
            // is logged and null is returned.
            gzip.close();
            return baos.toByteArray();
        } catch (Exception ex) {
            HSLogInitializer.logger.e(ex);
        }
        return null;
    }

    public static byte[] compressBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Uses the platform default charset.
        byte[] bInput = str.getBytes();
        byte[] bGzip = gzip(bInput);
        byte[] bGzipBase64 = Base64.encode(bGzip, Base64.NO_WRAP);
        return bGzipBase64;
    }

    public static String aesEncrypt(String skey, String message) {
        String ret = "";
        // An empty or null message gives an empty string, while a null or wrongly sized key gives
        // null, so callers must handle both.
        if (TextUtils.isEmpty(message)) {
            return ret;
        }

        try {
            if (skey == null) {
                HSLogInitializer.logger.d("DesUtils", "");
                return null;
            }
            int len = skey.length();
            // The check counts chars, and the key bytes come from UTF-8, so a 16-character ASCII
            // key yields the 16 bytes of an AES-128 key.
            if (len != 16) {
                HSLogInitializer.logger.d("DesUtils", "");
                return null;
            }
            byte[] raw = skey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(message.getBytes("utf-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from the cipher also ends in an empty string.
        return ret;
    }
}
