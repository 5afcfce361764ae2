/*
 * Keeps the ad settings rows in the LitePal database. Each row is matched by configId for updates
 * and existence checks, and reads return whichever row comes first. A caller can use judgeIsExist
 * to decide between saving a new bean and calling update.
 */
package com.syvovan.commonmodel.dao.ad

import com.syvovan.commonmodel.dao.BaseDao
import com.syvovan.commonmodel.model.AdConfig
import org.litepal.LitePal

class AdDao : BaseDao<AdConfig>() {
    override fun deleteAll() {
        LitePal.deleteAll(AdConfig::class.java)
    }

    /**
     * LitePal's updateAll leaves out fields that still hold their default value. setToDefault
     * marks a field so that the update writes it anyway. The values compared here (0 for most
     * fields, 1 or 2 for a few) are the ones this code treats as those fields' defaults.
     */
    override fun update(bean: AdConfig) {
        if (bean.indexad == 0)
            bean.setToDefault("indexad")
        if (bean.hdlistad == 0)
            bean.setToDefault("hdlistad")
        if (bean.hdlistad_pos == 1)
            bean.setToDefault("hdlistad_pos")
        if (bean.hddetailad == 0)
            bean.setToDefault("hddetailad")
        if (bean.wifiad == 0)
            bean.setToDefault("wifiad")
        if (bean.topicad == 0)
            bean.setToDefault("topicad")
        if (bean.adtype == 2)
            bean.setToDefault("adtype")
        if (bean.hddetailad_type == 1)
            bean.setToDefault("hddetailad_type")
        if (bean.wifiad_type == 1)
            bean.setToDefault("wifiad_type")
        if (bean.topicad_type == 1)
            bean.setToDefault("topicad_type")
        // Rewrites every row whose configId matches the bean's configId.
        bean.updateAll("configId = ?", bean.configId.toString())
    }

    override fun delete(bean: AdConfig) {
        bean.delete()
    }

    override fun judgeIsExist(bean: AdConfig): Boolean {
        return LitePal.where("configId=?", bean.configId.toString()).count(AdConfig::class.java) > 0
    }

    /**
     * Returns null when the table is empty.
     */
    override fun findFirstData(): AdConfig? {
        return LitePal.findFirst(AdConfig::class.java)
    }
}
