package com.fenvemex.connectsdk;

/**
 * @file R.java
 * @brief R 文件
 */
public final class R {
    private R() {
    }
}
