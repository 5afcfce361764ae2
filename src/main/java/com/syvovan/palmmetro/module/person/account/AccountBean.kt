/*
 * Holds one row: layout type, switch state, label and click action.
 */
package com.syvovan.palmmetro.module.person.account

class AccountBean(val type: Int, val check: Boolean, val name: String, val method: () -> Unit)
