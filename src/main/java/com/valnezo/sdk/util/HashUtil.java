package com.valnezo.sdk.util;

import com.valnezo.common.util.Hashing;

import java.security.NoSuchAlgorithmException;

/**
 * Request signature hash of the SDK (the same MD5 hex as the store's).
 */
public final class HashUtil {
    private HashUtil() {
    }

    /**
     * Throws when the runtime lacks the hash algorithm, so callers must handle it.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        return Hashing.hash(text);
    }
}
