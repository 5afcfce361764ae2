package com.syvovan.palmmetro.service.adventure.request

/// 设置探险信息
///
/// sex: 性别，见 TYPE_SEX_BOY / TYPE_SEX_GIRL
class SetAdventureSettingRequest(
    val sex: Int
) {

    /**
     * Only 1 and 2 are defined, and sex accepts any Int.
     */
    companion object {

        const val TYPE_SEX_BOY = 1
        const val TYPE_SEX_GIRL = 2
    }
}
