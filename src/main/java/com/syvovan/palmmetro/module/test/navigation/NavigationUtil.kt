package com.syvovan.palmmetro.module.test.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.seldarel.commonlib.utils.toast.ToastUtil

/**
 * Starts walking navigation from a start point to an end point in a map application installed on
 * the device, through the standard geo: view intent. The optional [finishTip] is shown as a hint
 * of what to do on arrival.
 */
class NavigationUtil(
    private val activity: Activity,
    private val startLatitude: Double?,
    private val startLongitude: Double?,
    private val endLatitude: Double?,
    private val endLongitude: Double?,
    private val finishTip: NavigationFinishTip?
) {

    /**
     * Returns false when there is no usable end point or no application can show it.
     */
    fun openNavigation(): Boolean {
        // A null end point fails without a toast; only (0, 0) below tells the user.
        val endLat = endLatitude ?: return false
        val endLng = endLongitude ?: return false
        // (0, 0) is treated as an unknown position, not as a real place.
        if (endLat == 0.0 && endLng == 0.0) {
            ToastUtil.showMessage("目的地位置未知，无法导航")
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(buildUri(endLat, endLng)))
        // NEW_TASK lets the map application open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            // The resolve check covers the usual case; the catch covers an application that goes
            // away between the check and the start.
            if (intent.resolveActivity(activity.packageManager) == null) {
                ToastUtil.showMessage("未找到可用的地图应用")
                false
            } else {
                // The tip is shown before the map application takes over the screen.
                finishTip?.let { ToastUtil.showMessage(it.getTipText()) }
                activity.startActivity(intent)
                true
            }
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showMessage("未找到可用的地图应用")
            false
        }
    }

    /**
     * geo:lat,lng?q=lat,lng(label) shows the end point; the start point, when known, is passed as
     * saddr so applications that support it plan the walk from there.
     */
    internal fun buildUri(endLat: Double, endLng: Double): String {
        val label = finishTip?.name ?: ""
        val sb = StringBuilder("geo:").append(endLat).append(',').append(endLng)
                .append("?q=").append(endLat).append(',').append(endLng)
        if (label.isNotEmpty()) {
            // The label is encoded so spaces, brackets or Chinese text cannot break the query: end
            // 31.2,121.5 with label "A" gives "geo:31.2,121.5?q=31.2,121.5(A)".
            sb.append('(').append(Uri.encode(label)).append(')')
        }
        // A start at (0, 0) is treated as unknown, like the end point, and the walk is left to the
        // application.
        if (startLatitude != null && startLongitude != null && !(startLatitude == 0.0 && startLongitude == 0.0)) {
            sb.append("&saddr=").append(startLatitude).append(',').append(startLongitude)
            sb.append("&daddr=").append(endLat).append(',').append(endLng)
            sb.append("&mode=walking")
        }
        return sb.toString()
    }
}
