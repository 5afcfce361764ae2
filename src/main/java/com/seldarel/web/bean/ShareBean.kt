/*
 * Immutable value holding the same four strings that shareWeb takes.
 */
package com.seldarel.web.bean

data class ShareBean(
    val url: String,
    val picUrl: String,
    val title: String,
    val content: String
)
