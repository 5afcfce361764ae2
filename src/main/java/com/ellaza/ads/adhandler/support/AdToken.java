/*
 * Marker type with no members, checked by TokenRewardVideoListener.accept.
 */
package com.ellaza.ads.adhandler.support;

public interface AdToken {
}
