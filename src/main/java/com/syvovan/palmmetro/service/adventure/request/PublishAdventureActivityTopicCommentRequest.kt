/*
 * Carries a comment's content and its joinid, on top of MovieBaseRequest's members.
 */
package com.syvovan.palmmetro.service.adventure.request

import com.syvovan.commonmodel.network.movie.MovieBaseRequest

class PublishAdventureActivityTopicCommentRequest(
    val joinid: Int,
    val content: String
) : MovieBaseRequest()
