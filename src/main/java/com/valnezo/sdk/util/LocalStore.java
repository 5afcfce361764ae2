/*
 * Opens the common preferences store under the fixed name "sdk" for the given context.
 */
package com.valnezo.sdk.util;

import android.content.Context;

/**
 * The SDK's preferences file.
 */
public class LocalStore extends com.valnezo.common.util.LocalStore {
    public LocalStore(Context context) {
        super("sdk", context);
    }
}
