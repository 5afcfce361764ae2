/*
 * A location failure; @JvmOverloads also gives Java a no-argument constructor.
 */
package com.syvovan.palmmetro.util

class LocationError @JvmOverloads constructor(
    /**
     * 是否检测出不在中国
     */
    val isNotChinaError: Boolean = false
)
