/* Stand-in for the BQMM emoji SDK's Emoji (one sticker of a package): no stickers are fetched, so it carries nothing. */
package com.melink.bqmmsdk.bean;

public class Emoji {
}
