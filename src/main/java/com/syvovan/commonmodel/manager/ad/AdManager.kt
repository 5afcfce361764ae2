/*
 * Keeps one shared ad configuration and answers, for each ad slot, whether to show an ad, which ad
 * id to load, whether it is a banner and what size it has. setAdConfig replaces the cached config
 * and saves it through AdDao, while getAdConfig loads the first stored config only when the cache
 * is empty. Each show check needs two things: UserManager must not grant the no-ad permission, and
 * the slot's flag must equal 1. When no config exists, the answers fall back to empty ids, banner
 * type and size (0, 0).
 */
package com.syvovan.commonmodel.manager.ad

import android.text.TextUtils
import com.syvovan.commonmodel.dao.ad.AdDao
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.AdConfig
import org.litepal.crud.LitePalSupport

class AdManager {

    companion object {
        /**
         * Renames the property getter on the JVM so it does not clash with the getInstance
         * function below.
         */
        @get:JvmName("obtainInstance")
        val instance = SingletonHolder.holder

        fun getInstance(): AdManager = instance
    }

    private var adConfig: AdConfig? = null

    private object SingletonHolder {
        /**
         * Built on the holder's first access, so every caller shares this one instance.
         */
        val holder = AdManager()
    }


    fun setAdConfig(bean: AdConfig?){
        // A null bean skips this check. For a bean whose configId is 0, the id from the current
        // config is reused, so the save keeps the same id.
        if (bean?.configId == 0) {
            bean.configId = getConfigId()
        }
        this.adConfig = bean
        val adDao = AdDao()
        adDao.save(bean)
    }

    private fun getConfigId(): Int {
        val bean = getAdConfig()
        // No config or a configId of 0 gives 1; a cached configId of 5 gives 5.
        return if (bean?.configId == 0) 1 else bean?.configId ?: 1
    }

    //广告类型
    fun judgeIsUseByteDanceAd() = (getAdConfig()?.adtype ?: 2) == 2


    //启动页广告
    fun judgeOpenSplashAd() = !UserManager.instance.judgeHasNoAdShowPermission() && (getAdConfig()?.indexad ?: 0) == 1

    fun getSplashAdId() = getAdConfig()?.indexad_id ?: ""

    //获取历险消息广告
    fun judgeOpenGetAdventureMessageAd() = !UserManager.instance.judgeHasNoAdShowPermission() && (getAdConfig()?.topicad ?: 0) == 1

    fun getAdventureMessageAdId() = getAdConfig()?.topicad_id ?: ""

    private fun getAdventureMessageAdType() = getAdConfig()?.topicad_type ?: 1

    fun getAdventureMessageAdSize() = getSize(getAdConfig()?.topicad_size)

    /**
     * A missing topicad_type counts as banner, because it defaults to 1.
     */
    fun judgeAdventureMessageTypeAdIsBanner() = getAdventureMessageAdType() == 1

    //历险事件列表广告
    fun judgeOpenAdventureEventListAd() = !UserManager.instance.judgeHasNoAdShowPermission() && (getAdConfig()?.hdlistad ?: 0) == 1

    fun getAdventureEventListAdId() = getAdConfig()?.hdlistad_id ?: ""

    //历险事件列表广告类型(banner)
    fun judgeAdventureEvenListTypeIsBanner() = false

    //历险事件信息广告
    fun judgeOpenAdventureEventInfoAd() = !UserManager.instance.judgeHasNoAdShowPermission() && (getAdConfig()?.hddetailad ?: 0) == 1

    fun getAdventureEventInfoAdId() = getAdConfig()?.hddetailad_id ?: ""

    private fun getAdventureEventInfoAdType() = getAdConfig()?.hddetailad_type ?: 1

    fun getAdventureEventInfoAdSize() = getSize(getAdConfig()?.hddetailad_size)

    fun judgeAdventureEventInfoAdTypeIsBanner() = getAdventureEventInfoAdType() == 1

    //获取wifi广告
    fun judgeOpenWifiAd() = !UserManager.instance.judgeHasNoAdShowPermission() && (getAdConfig()?.wifiad ?: 0) == 1

    private fun getWifiAdType() = getAdConfig()?.wifiad_type ?: 1

    fun getWifiAdSize() = getSize(getAdConfig()?.wifiad_size)

    fun judgeWifiAdTypeIsBanner() = getWifiAdType() == 1

    fun getWifiAdId() = getAdConfig()?.wifiad_id ?: ""

    //历险事件开启广告的位置
    val adventureEventListAdPosition: Int
        get() {
            val pos = getAdConfig()?.hdlistad_pos  ?: 1
            // Positions below 1 are raised to 1, e.g. 0 or -3 become 1, and a missing value also
            // gives 1.
            return if (pos < 1) 1 else pos
        }

    private fun getAdConfig(): AdConfig? {
        if (null == adConfig) {
            synchronized(AdManager::class.java) {
                // While the cache stays null, each call queries AdDao again.
                if (null == adConfig) {
                    adConfig = AdDao().findFirstData()
                }
            }
        }
        return adConfig
    }

    /**
     * 解析广告大小
     */
    private fun getSize(serverSize: String?): Pair<Int, Int> {
        // "640,100" gives (640, 100). "640", "1,2,3" and "640 , 100" all give (0, 0), because only
        // the outer whitespace is trimmed, so "640 " fails toInt.
        val size = (serverSize ?: "").trim()
        if (TextUtils.isEmpty(size)) {
            return Pair(0, 0)
        }
        val sizeArray = size.split(",")
        if (sizeArray.size != 2) {
            return Pair(0, 0)
        }

        try {
            // A part that is not a number makes toInt throw, and the method then returns (0, 0).
            return Pair(sizeArray[0].toInt(), sizeArray[1].toInt())
        } catch (e: Exception) {
        }
        return Pair(0, 0)
    }
}
