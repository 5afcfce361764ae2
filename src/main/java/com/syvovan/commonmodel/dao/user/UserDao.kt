/*
 * Stores and reads User rows through LitePal, matching rows by userid for update, delete and the
 * existence check.
 */
package com.syvovan.commonmodel.dao.user

import com.syvovan.commonmodel.dao.BaseDao
import com.syvovan.commonmodel.model.User
import org.litepal.LitePal

/**
 * 用户信息操作
 */
class UserDao : BaseDao<User>(){
    override fun deleteAll() {
        LitePal.deleteAll(User::class.java)
    }

    /**
     * LitePal's updateAll skips fields that still hold their default value, so each field equal to
     * 0 is marked with setToDefault to write the zero.
     */
    override fun update(bean: User) {
        if (bean.sex == 0) {
            bean.setToDefault("sex")
        }
        if (bean.tflag == 0) {
            bean.setToDefault("tflag")
        }
        if (bean.jnum == 0) {
            bean.setToDefault("jnum")
        }
        if (bean.starnum == 0) {
            bean.setToDefault("starnum")
        }
        if (bean.rnoad == 0) {
            bean.setToDefault("rnoad")
        }

        if (bean.rnoim == 0) {
            bean.setToDefault("rnoim")
        }
        if (bean.rnoemo == 0) {
            bean.setToDefault("rnoemo")
        }
        // Updates every row whose userid matches the bean.
        bean.updateAll("userid = ?", bean.userid.toString())
    }

    override fun delete(bean: User) {
        LitePal.deleteAll(User::class.java, "userid = ?", bean.userid.toString())
    }

    /**
     * Returns the first stored user, or null when the table is empty.
     */
    override fun findFirstData(): User? {
        return LitePal.findFirst(User::class.java)
    }

    override fun judgeIsExist(bean: User): Boolean {
        return LitePal.where("userid=?", bean.userid.toString()).count(User::class.java) > 0
    }
}
