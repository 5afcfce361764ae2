/*
 * Shows SplashActivity again when the app returns to the foreground after more than 10 seconds in
 * the background. Every activity start adds one to a counter and every stop subtracts one. A start
 * seen while the counter is zero marks a return to the foreground and may set a flag, and the next
 * resumed activity clears the flag and opens the splash.
 */
package com.syvovan.palmmetro.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.syvovan.palmmetro.adventure.empty.JPushEmptyActivity
import com.syvovan.palmmetro.module.splash.SplashActivity

class ADActivityCallback : Application.ActivityLifecycleCallbacks {
    private var isNeedShowAd: Boolean = false;
    /**
     * Started minus stopped activities; zero means no activity of the app is visible.
     */
    private var activeActivityCount = 0
    /**
     * -1 before any stop, so the first start of a non-excluded activity always passes the
     * 10-second check.
     */
    private var lastStopTime: Long = -1
    override fun onActivityStarted(activity: Activity) {
        // Splash and push-tap starts never set the flag, so opening the splash cannot retrigger
        // itself.
        if (activity !is SplashActivity&&activity !is JPushEmptyActivity) {
            if (activeActivityCount == 0) {//后台回前台
                println("-----------后台回前台")
                // Example: stopped at 100000 ms and restarted at 105000 ms gives 5000, so no
                // splash; restarted at 115000 ms gives 15000 > 10000, so the splash is shown.
                if (System.currentTimeMillis() - lastStopTime > 10 * 1000) {
                    isNeedShowAd = true;
                }
            }
        }
        // Excluded activities are still counted, so they keep the counter above zero while
        // visible.
        activeActivityCount++;
    }
    override fun onActivityResumed(activity: Activity) {
        println("-----------${activity}.javaClass.name ${isNeedShowAd}");
        if (isNeedShowAd) {
            // Cleared before the splash starts, so the splash's own resume does not open it again.
            isNeedShowAd = false;
            println("-----------isNeedShowAd:${isNeedShowAd}");
            SplashActivity.startActivity(activity,"",true)
        }
    }
    override fun onActivityStopped(activity: Activity) {
        // Updated on every stop; the stop that brings the counter to zero is the one the 10-second
        // check measures from.
        activeActivityCount--
        lastStopTime = System.currentTimeMillis()
    }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
    override fun onActivityPaused(activity: Activity) {
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
    override fun onActivityDestroyed(activity: Activity) {
    }
}
