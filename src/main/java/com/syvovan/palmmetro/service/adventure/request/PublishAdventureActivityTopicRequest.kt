/*
 * Bundles a topic's content, pics strings, an optional voice, and coordinates under hid; voice may
 * be null and pics may be empty.
 */
package com.syvovan.palmmetro.service.adventure.request

import com.syvovan.commonmodel.network.movie.MovieBaseRequest
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureVoice

class PublishAdventureActivityTopicRequest(
    val hid: Int,
    val content: String,
    val pics: List<String>,
    val voice: SendMessageToAdventureVoice?,
    val latitude: Double,
    val longitude: Double
) : MovieBaseRequest()
