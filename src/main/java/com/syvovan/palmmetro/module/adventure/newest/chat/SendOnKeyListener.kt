/*
 * Turns the Enter key into a click on the chat activity's send button. Both key down and key up
 * are consumed, but only key up clicks, so one press sends once, and other keys pass through.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.view.KeyEvent
import android.view.View
import android.widget.Button

import com.syvovan.palmmetro.R

class SendOnKeyListener(private val activity: ChatActivity) : View.OnKeyListener{
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER){
            if (event?.action == KeyEvent.ACTION_UP){
                activity.findViewById<Button>(R.id.btnSend).performClick()
            }
            return true
        }
        return false
    }

}
