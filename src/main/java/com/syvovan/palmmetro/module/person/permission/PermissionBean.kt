/*
 * An immutable row holding its texts, its granted state read at build time, and its click action.
 */
package com.syvovan.palmmetro.module.person.permission

class PermissionBean(val title: String, val desc: String, val checked: Boolean, val method: () -> Unit)
