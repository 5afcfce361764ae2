/*
 * Holds the single hid value sent when fetching activity info.
 */
package com.syvovan.palmmetro.service.adventure.request

class GetAdventureActivityInfoRequest(val hid: Int)
