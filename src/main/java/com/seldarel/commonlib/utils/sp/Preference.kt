/*
 * Backs a Kotlin property with a key in the "default" SharedPreferences file. Each read goes to
 * find and each write goes to put. Both pick the matching typed getter or setter from the runtime
 * type of the value, and any other type throws IllegalArgumentException.
 */
package com.seldarel.commonlib.utils.sp

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托：`var x by Preference(context, "key", default)`。
 * 存在与 SPUtil 相同的 "default" 文件里，所以两边读写的是同一份数据。
 * 支持 Int、Long、Float、Boolean、String。
 */
class Preference<T>(private val context: Context, private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    // Opened on first read or write: an activity may create the delegate before it has a base context.
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = find(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = put(name, value)

    @Suppress("UNCHECKED_CAST")
    private fun find(name: String, default: T): T = with(prefs) {
        // The type comes from default at run time, so a null default, even for a nullable String
        // property, falls to the else branch and throws.
        val res: Any? = when (default) {
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            is Float -> getFloat(name, default)
            is Boolean -> getBoolean(name, default)
            is String -> getString(name, default)
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }
        // Unchecked, but the chosen branch matches default's own type.
        res as T
    }

    /**
     * apply writes to disk in the background, while a read right after already sees the new value
     * in memory.
     */
    private fun put(name: String, value: T) = with(prefs.edit()) {
        // Assigning null matches no branch and throws.
        when (value) {
            is Int -> putInt(name, value)
            is Long -> putLong(name, value)
            is Float -> putFloat(name, value)
            is Boolean -> putBoolean(name, value)
            is String -> putString(name, value)
            else -> throw IllegalArgumentException("This type can not be saved into Preferences")
        }.apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "default"
    }
}
