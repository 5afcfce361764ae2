package com.syvovan.palmmetro.module.test.navigation

/**
 * What the walking navigation leads to, so the user can be told what to do on arrival.
 *
 * type [TYPE_TO_STATION] walks to a station entrance to board a line ([name] is the station, plus
 * the exit when known, [lineName] and [dirName] the line to take and its direction);
 * type [TYPE_TO_PLACE] walks to a place or a station without a ride after it ([name] is the place).
 */
class NavigationFinishTip @JvmOverloads constructor(
    val type: Int,
    val name: String,
    val lineName: String = "",
    val dirName: String = ""
) {

    companion object {
        const val TYPE_TO_STATION = 1
        const val TYPE_TO_PLACE = 2
    }

    /**
     * The text shown when the navigation starts, e.g. "到达A站1号口后，乘坐1号线（往B方向）"
     * or "步行前往A广场".
     */
    fun getTipText(): String {
        // Any type other than TYPE_TO_STATION gets the place text.
        return if (type == TYPE_TO_STATION) {
            val sb = StringBuilder("到达").append(name)
            // Without a line the text is just "到达A站"; a direction is added only after a line.
            if (lineName.isNotEmpty()) {
                sb.append("后，乘坐").append(lineName)
                if (dirName.isNotEmpty()) {
                    sb.append("（往").append(dirName).append("方向）")
                }
            }
            sb.toString()
        } else {
            "步行前往$name"
        }
    }
}
