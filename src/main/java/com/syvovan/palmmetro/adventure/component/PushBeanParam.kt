package com.syvovan.palmmetro.adventure.component

/**
 * One intent extra of a push payload: its type name ("string", "int", "double", "float",
 * "boolean", "stringArrayList", "parcelable"), its key and its value as text. For "parcelable"
 * the value is JSON of the class named by className.
 */
class PushBeanParam(
    var type: String? = null,
    var key: String = "",
    var value: String? = null,
    var className: String? = null
)
