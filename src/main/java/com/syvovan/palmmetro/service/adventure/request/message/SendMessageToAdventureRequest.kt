/*
 * Holds a message's mtype, picture list, optional voice, longitude, latitude and an untyped
 * msgattr value, inheriting from MovieBaseRequest.
 */
package com.syvovan.palmmetro.service.adventure.request.message

import com.syvovan.commonmodel.network.movie.MovieBaseRequest

data class SendMessageToAdventureRequest(val mtype: Int, val pics: List<String>, val voice: SendMessageToAdventureVoice?,
                                         val longitude: Double, val latitude: Double, val msgattr: Any): MovieBaseRequest() {
    /**
     * Integer constants 0 through 3, named normal, ask, invite and office activity.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_ASK = 1
        const val TYPE_INVITE = 2
        const val TYPE_OFFICE_ACTIVITY = 3
    }
}
