/*
 * Holds a source image's file path and its full pixel size.
 */
package com.syvovan.palmmetro.widget.metro.decode

class CropBitmapBean(
    val filePath: String,
    val originBitmapWidth: Int,
    val originBitmapHeight: Int
)
