/*
 * Lets the compressor process only non-empty paths that do not end in .gif, ignoring case, so
 * a.GIF is skipped.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.text.TextUtils
import top.zibin.luban.CompressionPredicate

class NonGifCompressionPredicate : CompressionPredicate {

    override fun apply(path: String): Boolean {
        return !TextUtils.isEmpty(path) && !(path.toLowerCase().endsWith(".gif"))
    }

}
