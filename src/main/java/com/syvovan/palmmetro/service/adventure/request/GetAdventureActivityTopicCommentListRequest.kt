/*
 * Adds joinid to whatever MovieBaseListRequest already carries.
 */
package com.syvovan.palmmetro.service.adventure.request

import com.syvovan.commonmodel.network.movie.MovieBaseListRequest

class GetAdventureActivityTopicCommentListRequest(val joinid: Int) : MovieBaseListRequest()
