/*
 * Holds one menu row's icon resource, name, tips and deal callback.
 */
package com.syvovan.palmmetro.module.main

data class MainMenuBean(val icon: Int, val name: String, val tips: String = "", val deal: () -> Unit)
