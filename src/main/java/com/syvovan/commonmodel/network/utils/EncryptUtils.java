package com.syvovan.commonmodel.network.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * The API's own transport encoding of request and response bodies: the JSON text as UTF-8,
 * Base64-encoded (no line wraps). Encrypt and Decrypt are exact inverses.
 */
public class EncryptUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * This is the standard Base64 alphabet with at most two trailing '='. Together with the length
     * check, it screens out bodies that are plainly not encoded.
     */
    private static final Pattern BASE64_TEXT = Pattern.compile("[A-Za-z0-9+/]*={0,2}");

    private EncryptUtils() {
    }

    /**
     * Encodes a request body for the server.
     */
    public static String Encrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return Base64.encodeToString(content.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Decodes a server answer. A body that is not in the encoded form (for example a plain error
     * page) is returned unchanged so that the converter reports it.
     */
    public static String Decrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Trimming keeps a trailing newline from failing the length check. The untrimmed text is
        // what is returned when decoding is skipped.
        String encoded = content.trim();
        // For example, a 12-character run of letters ending in "==" is decoded, while a body
        // starting with "{" or "<" is returned as it is.
        if (encoded.length() % 4 != 0 || !BASE64_TEXT.matcher(encoded).matches()) {
            return content;
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF_8);
        } catch (IllegalArgumentException e) {
            return content;
        }
    }
}
