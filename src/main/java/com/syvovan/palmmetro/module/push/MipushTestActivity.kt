/*
 * Declares a plain class whose only member is a private tag holding its own qualified class name.
 */
package com.syvovan.palmmetro.module.push

class MipushTestActivity {

    private val TAG = MipushTestActivity::class.java.name
}
