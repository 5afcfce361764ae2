/*
 * Parses a token response body and writes the results into arrays the caller owns, which lets
 * getAccessToken read them after the request returns. The status is always written. The token is
 * written only on status 0, and the error message otherwise.
 */
package com.valnezo.store;

import com.valnezo.common.remote.http.ResponseParser;
import com.valnezo.common.util.StreamUtils;
import com.valnezo.store.api.StoreRequest;
import com.valnezo.store.api.model.AccessToken;
import com.valnezo.store.api.parser.AccessTokenParser;

import java.io.IOException;
import java.io.InputStream;

final class TokenResponseParser implements ResponseParser {
    final int[] statusCodes;
    final AccessToken[] tokens;
	final String[] errorMessages;
    
    TokenResponseParser(int[] statusCodes, AccessToken[] tokens, String[] errorMessages) {
        this.statusCodes = statusCodes;
        this.tokens = tokens;
        this.errorMessages = errorMessages;
    }

    @Override
    public Object parse(InputStream input) throws IOException {
        // Returns null, because results go only through the arrays.
        return parseResponse(input);
    }
    
    public Void parseResponse(InputStream input) throws IOException {
        // The whole stream is read into memory before parsing.
        StoreRequest<AccessToken> result =
                new StoreRequest<AccessToken>(StreamUtils.readAll(input), new AccessTokenParser());
        statusCodes[0] = result.getStatusCode();
        if (statusCodes[0] == 0) {
            tokens[0] = result.getResult();
        } else {
            errorMessages[0] = result.getErrorMessage();
        }
        return null;
    }
}
