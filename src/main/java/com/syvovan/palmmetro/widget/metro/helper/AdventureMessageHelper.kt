/*
 * Loads avatar bitmaps for adventure messages on a three-thread pool shared by all instances, then
 * adds each message to a MetroView on the main thread if the view is still attached. The worker
 * checks a volatile flag before and after each fetch. stopDownload clears that flag and drops
 * pending main-thread posts, so nothing reaches the view after it.
 */
package com.syvovan.palmmetro.widget.metro.helper

import android.os.Handler
import android.os.Looper
import com.syvovan.palmmetro.service.adventure.response.MetroMapAdventureMessage
import com.syvovan.palmmetro.widget.metro.MetroView
import com.seldarel.commonlib.image.ImageUtils
import java.util.concurrent.Executors

class AdventureMessageHelper {

    @Volatile
    private var isCanDownload = true

    private val handler = Handler(Looper.getMainLooper())

    fun beginDownload(list: List<MetroMapAdventureMessage>, view: MetroView) {
        pools.execute {
            for (adventureMessage in list) {
                if (!isCanDownload)
                    return@execute
                // Messages that already hold a bitmap skip the fetch but are still posted to the
                // view.
                if (adventureMessage.bitmap == null) {
                    val bitmap = ImageUtils.getBitmap(view.context.applicationContext,
                            adventureMessage.uinfo.faceurl, adventureMessage.radius * 2, adventureMessage.radius * 2)
                    if (!isCanDownload)
                        return@execute
                    adventureMessage.bitmap = bitmap
                }
                handler.post {
                    if (view.isAttachedToWindow)
                        view.addAdventureMessage(adventureMessage)
                }
            }
        }
    }

    fun stopDownload() {
        isCanDownload = false
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private val pools = Executors.newFixedThreadPool(3)
    }
}
