/*
 * Bundles byte/hex conversion, a DES cipher pair keyed from a password, uppercase MD5 hex digests,
 * GZIP compression of strings, and a file decoder that skips a 7-byte header and XORs the rest
 * with one key byte. Instance methods share the two ciphers built once in the constructor; if
 * building them fails the error is reported and both stay null. The static helpers share no state.
 * String and byte conversions use the platform default charset through getBytes and new String.
 */
package com.fenvemex.hsad.core.ui;

import android.text.TextUtils;

import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.manager.CoreManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    public CryptoUtil(String password) {
        try {
            // Both ciphers use the same key; the bare "DES" name leaves mode and padding to the
            // provider default.
            Key key = deriveKey(password.getBytes());
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
    }

    /**
     * Writes two lowercase hex digits per byte: a negative byte such as -1 is lifted to 255 and
     * printed "ff", and values below 16 get a leading zero, so 10 becomes "0a".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(2 * bytes.length);
        int len = bytes.length;
        for (int i = 0; i < len; i++) {
            int byteVal = bytes[i];
            while (byteVal < 0) {
                byteVal += 256;
            }
            if (byteVal < 16) {
                builder.append("0");
            }
            builder.append(Integer.toString(byteVal, 16));
        }
        return builder.toString();
    }

    /**
     * Reads each pair of characters as one byte, so "0aff" gives {10, -1} because 255 cast to byte
     * is -1; the input must have even length and hold only hex digits, otherwise the String
     * constructor or parseInt throws.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] buffer = hex.getBytes();
        int len = buffer.length;
        byte[] output = new byte[len / 2];
        int i = 0;
        for (; i < len; ) {
            String temp = new String(buffer, i, 2);
            output[i / 2] = (byte) Integer.parseInt(temp, 16);
            i += 2;
        }
        return output;
    }

    /**
     * Cipher exceptions are rethrown through throwUnchecked, so callers get the original exception
     * type without a throws clause.
     */
    public byte[] encrypt(byte[] data) {
        try {
            return encryptCipher.doFinal(data);
        } catch (Throwable ex) {
            throw throwUnchecked(ex);
        }
    }

    public String encryptToHex(String data) {
        return bytesToHex(encrypt(data.getBytes()));
    }

    public byte[] decrypt(byte[] data) {
        try {
            return decryptCipher.doFinal(data);
        } catch (Throwable ex) {
            throw throwUnchecked(ex);
        }
    }

    /**
     * Reverses encryptToHex: hex to bytes, decrypt, then decode with the default charset.
     */
    public String decryptFromHex(String hex) {
        return new String(decrypt(hexToBytes(hex)));
    }

    /**
     * Builds an 8-byte DES key: up to 8 password bytes are copied and a shorter password is padded
     * with zero bytes, so "abc" gives a, b, c and five zeros; bytes past the eighth are ignored.
     */
    private Key deriveKey(byte[] keyDate) {
        byte[] keyBytes = new byte[8];
        System.arraycopy(keyDate, 0, keyBytes, 0, keyDate.length < keyBytes.length ? keyDate.length : keyBytes.length);
        Key key = new SecretKeySpec(keyBytes, "DES");
        return key;
    }

    /**
     * Returns "" for null or empty input and when the digest fails; otherwise 32 uppercase hex
     * characters, each byte written as its high nibble (the mask drops sign-extended bits) then
     * its low nibble.
     */
    public static String md5Hex(String data) {
        if (TextUtils.isEmpty(data)) return "";
        try {
            byte[] buffer = data.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int pos = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[(pos++)] = HEX_DIGITS[(byte0 >>> 4 & 0xF)];
                str[(pos++)] = HEX_DIGITS[(byte0 & 0xF)];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 压缩
    private static byte[] compressGzip(byte[] data) {
        // Null input gives null; the output buffer starts at the input length as its capacity.
        if (data == null) return null;
        byte[] ret = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.flush();
            // close must come before toByteArray because closing writes the GZIP trailer; on any
            // failure the error is reported and null is returned.
            gzip.close();
            ret = bos.toByteArray();
        } catch (Exception e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
        return ret;
    }

    // 解压
    private static byte[] decompressGzip(byte[] data) {
        // Inflates in 512-byte chunks; a corrupt stream is reported together with the input length
        // and yields null.
        if (data == null) return null;
        byte[] ret = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            GZIPInputStream gzipis = new GZIPInputStream(bis);
            byte[] buffer = new byte[512];
            int offset;
            while ((offset = gzipis.read(buffer)) != -1) {
                bos.write(buffer, 0, offset);
                bos.flush();
            }
            gzipis.close();
            ret = bos.toByteArray();
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(e, "length=" + data.length);
        }
        return ret;
    }

    public static byte[] compressString(String data) {
        return compressGzip(data.getBytes());
    }

    /**
     * An empty array gives null; when CoreManager.sVTest is set the bytes are decoded as text
     * without decompression.
     */
    public static String decompressToString(byte[] data) {
        String result = null;
        if (data.length > 0) {
            if (!CoreManager.sVTest) {
                data = decompressGzip(data);
            }
            result = new String(data);
        }
        return result;
    }

    /**
     * XORs the first len bytes in place; applying it twice restores the input, e.g. 0x41 ^ 0x20 =
     * 0x61 and 0x61 ^ 0x20 = 0x41. Null data is left alone.
     */
    private static void xorBytes(byte[] data, int len, byte k) {
        if (data != null) {
            for (int i = 0; i < len; i++) {
                data[i] = (byte) (data[i] ^ k);
            }
        }
    }

    /**
     * Deletes any old temp file first so the output starts empty; returns the version code from
     * the header, or 0 after reporting an Exception. Both streams are closed in finally.
     */
    public static int decryptFile(String path, String tempPath) {
        File file = new File(path);
        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(tempFile);
            return decryptStream(inputStream, outputStream);
        } catch (Exception e) {
            ErrorReporter.getInstance().reportThrowable(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    private static int decryptStream(InputStream input, OutputStream output) {
        try {
            // Header layout: bytes 0–3 are read and skipped, bytes 4–5 are a big-endian version
            // code and byte 6 is the XOR key.
            byte[] infos = new byte[7];
            // 读取 版本号 密钥
            input.read(infos);
            byte[] versionCode = new byte[]{infos[4], infos[5]};
            int _versionCode = toUnsignedShort(versionCode);
            byte k = infos[6];
            Logger2.log("key = " + k + ", versionCode = " + _versionCode);
            byte[] buffer = new byte[1024];
            int offset;
            // Every byte after the header is XORed with the same key; only the offset bytes
            // actually read into each 1024-byte chunk are changed and written.
            while ((offset = input.read(buffer)) != -1) {
                xorBytes(buffer, offset, k);
                output.write(buffer, 0, offset);
            }
            return _versionCode;
        } catch (Throwable ex) {
            throw throwUnchecked(ex);
        }
    }

    // 字节无符合转整数
    private static int toUnsignedShort(byte[] data) {
        // Joins two bytes as an unsigned big-endian 16-bit value: {0x01, 0xFF} gives 0x0100 + 0xFF
        // = 511, and the masks stop sign extension so {-1, -1} gives 65535.
        return (data[0] << 8 & 0xff00) + (data[1] & 0xff);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable ex) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates; the
        // RuntimeException return type only lets callers write "throw throwUnchecked(...)".
        throw (T) ex;
    }

}
