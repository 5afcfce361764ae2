/*
 * Describes one share option as a label, an icon resource id and a numeric type.
 */
package com.syvovan.palmmetro.share

data class ShareItemBean(val text: String, val res: Int, val type: Int) {
    companion object {
        const val TYPE_WECHAT = 0
        /**
         * The types count up from TYPE_WECHAT, so the later options get 1 through 4.
         */
        const val TYPE_WECHAT_MOMENT = TYPE_WECHAT + 1
        const val TYPE_QQ = TYPE_WECHAT + 2
        const val TYPE_SINA = TYPE_WECHAT + 3
        const val TYPE_COPY = TYPE_WECHAT + 4
    }
}
