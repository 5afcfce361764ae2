/*
 * Reads the chat partner's username from the view bundle, or returns empty when it is missing.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

class ChatUsernameProvider(
    private val view: ChatView,
) : () -> String {

    override fun invoke(): String {
        return view.bundle.getString("PARAM_USERNAME") ?: ""
    }

}
