/*
 * Contract for analytics events, per-Activity resume and pause tracking, sharing and third-party
 * login, all provided by another component. Share results come back through onShareActivityResult,
 * which takes the Activity's result arguments. login returns nothing and reports its outcome
 * through the supplied listener.
 */
package com.seldarel.componentservice.service

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap

import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener

import java.util.HashMap

interface UMengComponentService {
    fun statistics(id: String, map: HashMap<String, String>?)
    fun onStatisticsResume(activity: Activity)
    fun onStatisticsPause(activity: Activity)
    fun share(activity: Activity, title: String, content: String, url: String, imageUrl: String, bitmap: Bitmap?, type: Int)
    fun onShareActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    fun login(activity: Activity, type: Int, listener: OnUMengLoginListener)
}
