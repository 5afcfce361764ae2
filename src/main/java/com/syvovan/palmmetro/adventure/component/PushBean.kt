package com.syvovan.palmmetro.adventure.component

import com.alibaba.fastjson.annotation.JSONField

/**
 * Push payload: the activity to open (className), its extras as a JSON array of PushBeanParam
 * (params) and string flags ("true"/"false") for login, adventure setting and launch flags.
 * versionCode is the lowest app version the target needs.
 */
class PushBean {
    var versionCode: String? = null
    var className: String? = null
    var params: String? = null
    /**
     * Kotlin names the accessors of an "is..." property isNeedLogin() and setNeedLogin(), so bean
     * naming would map the setter to "needLogin". The annotations keep both read and write on the
     * "isNeedLogin" key.
     */
    @get:JSONField(name = "isNeedLogin") @set:JSONField(name = "isNeedLogin") var isNeedLogin: String? = null
    @get:JSONField(name = "isNeedSetAdventure") @set:JSONField(name = "isNeedSetAdventure") var isNeedSetAdventure: String? = null
    @get:JSONField(name = "isClearTop") @set:JSONField(name = "isClearTop") var isClearTop: String? = null
    @get:JSONField(name = "isSingleTop") @set:JSONField(name = "isSingleTop") var isSingleTop: String? = null
}
