/*
 * Subclass of MovieBaseListRequest with no extra fields of its own.
 */
package com.syvovan.palmmetro.service.adventure.request

import com.syvovan.commonmodel.network.movie.MovieBaseListRequest

class GetAdventureOfficialActivityListRequest : MovieBaseListRequest()
