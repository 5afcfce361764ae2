package com.ellaza.ads.base.common;

/**
 * A part of the ad client that serves requests (handlers and the like).
 */
public interface Component {
}
