/*
 * Empty class used as a request with no fields.
 */
package com.syvovan.palmmetro.service.adventure.request

class GetTaskCommandRequest
