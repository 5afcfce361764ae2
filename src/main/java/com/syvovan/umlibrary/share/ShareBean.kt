package com.syvovan.umlibrary.share

/**
 * 分享的内容
 * @title 标题
 * @content 描述
 * @picUrl 图片路径，若为空时，使用分享时传入的bitmap
 * @shareUrl 分享链接
 */
data class ShareBean(val title: String, val content: String, val picUrl: String, val shareUrl: String = "")
