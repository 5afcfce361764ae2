/*
 * Fetches logo bitmaps for scenic spots on a pool of three threads shared by every instance, then
 * adds each spot to a MetroView on the main thread while the view stays attached.
 */
package com.syvovan.palmmetro.widget.metro.helper

import android.os.Handler
import android.os.Looper
import com.syvovan.palmmetro.service.metro.response.ScenicSpot
import com.syvovan.palmmetro.widget.metro.MetroView
import com.seldarel.commonlib.image.ImageUtils
import java.util.concurrent.Executors

class ScenicSpotHelper {

    @Volatile
    private var isCanDownload = true

    private val handler = Handler(Looper.getMainLooper())

    fun beginDownload(list: List<ScenicSpot>, view: MetroView) {
        pools.execute {
            for (scencicSpot in list) {
                if (!isCanDownload)
                    return@execute
                // The size is the spot's diameter, truncated: radius 12.7 gives 25.4, so 25 by 25.
                // Every spot is fetched, even one that already has a bitmap.
                val bitmap = ImageUtils.getBitmap(view.context.applicationContext,
                        scencicSpot.logourl, (scencicSpot.radius * 2f).toInt(), (scencicSpot.radius * 2f).toInt())
                if (!isCanDownload)
                    return@execute
                scencicSpot.bitmap = bitmap
                handler.post {
                    if (view.isAttachedToWindow)
                        view.addScenicSpot(scencicSpot)
                }
            }
        }
    }

    fun stopDownload() {
        // The flag is never set back to true, so a later beginDownload on this instance returns
        // before fetching anything.
        isCanDownload = false
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private val pools = Executors.newFixedThreadPool(3)
    }
}
