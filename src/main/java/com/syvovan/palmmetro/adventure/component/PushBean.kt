package com.syvovan.palmmetro.adventure.component

/**
 * Push payload: the activity to open (className), its extras as a JSON array of PushBeanParam
 * (params) and string flags ("true"/"false") for login, adventure setting and launch flags.
 * versionCode is the lowest app version the target needs.
 */
class PushBean {
    var versionCode: String? = null
    var className: String? = null
    var params: String? = null
    var isNeedLogin: String? = null
    var isNeedSetAdventure: String? = null
    var isClearTop: String? = null
    var isSingleTop: String? = null
}
