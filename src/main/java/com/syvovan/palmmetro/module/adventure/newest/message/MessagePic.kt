/*
 * Holds a picture entry whose type is either an add slot or a picture.
 */
package com.syvovan.palmmetro.module.adventure.newest.message

class MessagePic constructor(val type:Int, val pic:String){
    companion object {
        const val TYPE_ADD = 0
        const val TYPE_PIC = 1
    }
}
