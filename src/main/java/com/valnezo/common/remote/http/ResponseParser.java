package com.valnezo.common.remote.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw HTTP answer body.
 */
public interface ResponseParser {
    /**
     * Returns whatever the body maps to; read failures surface as IOException.
     */
    Object parse(InputStream input) throws IOException;
}
