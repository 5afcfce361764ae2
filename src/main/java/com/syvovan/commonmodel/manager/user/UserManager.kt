package com.syvovan.commonmodel.manager.user

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.syvovan.commonmodel.component.ModelApplication
import com.syvovan.commonmodel.model.User
import org.json.JSONObject

/**
 * The logged-in user: its token (sent with every request) and its profile fields. The user is
 * kept in memory and persisted in SharedPreferences, so a login survives a restart until exit().
 * Methods taking a User read that (other) user's fields the same way.
 */
class UserManager private constructor() {

    companion object {
        private const val SP_NAME = "user_manager"
        private const val KEY_USER = "login_user"
        private const val SEPARATOR = "#"

        /**
         * The object is created once, on first access. On the JVM the property getter is named
         * obtainInstance so that it does not clash with getInstance().
         */
        private val holder: UserManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UserManager() }

        @get:JvmName("obtainInstance")
        val instance: UserManager
            get() = holder

        fun getInstance(): UserManager = holder
    }

    /**
     * Both fields are volatile so that the unsynchronized getter sees writes made under the lock.
     */
    @Volatile
    private var loaded = false

    @Volatile
    private var currentUser: User? = null

    /**
     * Null when nobody is logged in. Read from storage on first use once the host application is
     * registered.
     */
    private var user: User?
        get() {
            // While the application is not registered, load() returns without setting loaded, so
            // every access tries storage again.
            if (!loaded) load()
            return currentUser
        }
        set(value) {
            // Setting also marks the state loaded, so a later first read never replaces this value
            // with the stored user.
            currentUser = value
            loaded = true
        }

    /**
     * The remark name the user currently chatted with gave to the logged-in user.
     */
    @Volatile
    private var remarkName: String = ""

    // ------------------------------------------------------------ login state

    fun isLogin(): Boolean = !TextUtils.isEmpty(user?.utoken)

    /**
     * Stores the user returned by a login (its utoken already set) as the logged-in user.
     */
    @Synchronized
    fun loginSuccess(bean: User) {
        user = bean
        remarkName = ""
        saveUser()
    }

    /**
     * Replaces the stored profile with a fresh one from the server. The fresh copy usually has no
     * token, so the current token is kept.
     */
    @Synchronized
    fun updateUser(bean: User) {
        val current = user
        if (TextUtils.isEmpty(bean.utoken) && current != null) {
            bean.utoken = current.utoken
        }
        // The phone is kept the same way when the fresh copy has none.
        if (TextUtils.isEmpty(bean.uphone) && current != null) {
            bean.uphone = current.uphone
        }
        user = bean
        saveUser()
    }

    /**
     * Logs out: the user and its token are removed from memory and storage.
     */
    @Synchronized
    fun exit() {
        // Setting null also sets loaded, so the removed user is not read back from storage.
        user = null
        remarkName = ""
        // The key is removed directly because saveUser() does nothing for a null user.
        getPreferences()?.edit()?.remove(KEY_USER)?.apply()
    }

    fun getToken(): String = user?.utoken ?: ""

    // ------------------------------------------------------------ logged-in user's fields

    val userId: Int
        /**
         * The JvmName keeps this getter from clashing with getUserId() on the JVM.
         */
        @JvmName("userIdValue")
        get() = user?.userid ?: 0

    fun getUserId(): Int = userId

    /**
     * The phone number, "" when logged out.
     */
    val mobile: String
        get() = user?.uphone ?: ""

    /**
     * The user's tags joined with "#".
     */
    var userTag: String
        get() = user?.mytag ?: ""
        set(value) = edit { it.mytag = value }

    fun getNickName(): String = getNickName(user)

    fun setNickName(nickName: String) = edit { it.nickname = nickName }

    fun getHeadPath(): String = getHeadPath(user)

    fun getSignature(): String = getSignature(user)

    fun setSignature(signature: String) = edit { it.signature = signature }

    fun getBirthDay(): String = getBirthDay(user)

    fun getSex(): Int = user?.sex ?: 0

    fun setSex(sex: Int) = edit { it.sex = sex }

    fun getCity(): String = getCity(user)

    fun getPraiseNum(): String = getPraiseNum(user)

    /**
     * The album pictures, in order; a new list on every call.
     */
    fun getShowAlbum(): MutableList<String> = getShowAlbum(user)

    /**
     * @param album the pictures joined with "#"
     */
    fun setShowAlbum(album: String) = edit { it.facepics = album }

    fun getRemarkName(): String = remarkName

    fun setRemarkName(name: String?) {
        remarkName = name ?: ""
    }

    fun judgeHasSettingAdventure(): Boolean = user?.judgeHasSettingAdventure() ?: false

    fun setHasSettingAdventure(hasSetting: Boolean) = edit { it.changeAdventureSettingStatus(hasSetting) }

    fun judgeHasNoAdShowPermission(): Boolean = user?.judgeHasNoAdShowPermission() ?: false

    fun judgeCanImChat(): Boolean = user?.judgeCanIMChat() ?: false

    fun judgeCanUseChatSticker(): Boolean = user?.judgeCanUseChatSticker() ?: false

    // ------------------------------------------------------------ any user's fields

    fun getNickName(bean: User?): String = bean?.nickname ?: ""

    fun getHeadPath(bean: User?): String = bean?.faceurl ?: ""

    fun getSignature(bean: User?): String = bean?.signature ?: ""

    fun getBirthDay(bean: User?): String = bean?.birthday ?: ""

    fun getCity(bean: User?): String = bean?.mycity ?: ""

    fun getRemarkName(bean: User?): String = bean?.markname ?: ""

    /**
     * The remark name when one is set, otherwise the nickname.
     */
    fun getShowName(bean: User?): String {
        val markName = getRemarkName(bean)
        return if (TextUtils.isEmpty(markName)) getNickName(bean) else markName
    }

    /**
     * Any other value, and a null user, gives "".
     */
    fun getSexText(bean: User?): String = when (bean?.sex) {
        User.SEX_BOY -> "男"
        User.SEX_GIRL -> "女"
        else -> ""
    }

    /**
     * How many users praised this user (kept in starnum).
     */
    fun getPraiseNum(bean: User?): String = (bean?.starnum ?: 0).toString()

    fun getShowAlbum(bean: User?): MutableList<String> = splitList(bean?.facepics)

    fun getUserTag(bean: User?): MutableList<String> = splitList(bean?.mytag)

    // ------------------------------------------------------------ storage

    private fun splitList(joined: String?): MutableList<String> {
        val list = ArrayList<String>()
        // Blank pieces are dropped: "a##b#" gives [a, b].
        if (joined.isNullOrEmpty()) return list
        joined.split(SEPARATOR).forEach {
            if (it.isNotBlank()) list.add(it)
        }
        return list
    }

    /**
     * Changes the logged-in user and stores it; nothing happens when logged out.
     */
    @Synchronized
    private fun edit(change: (User) -> Unit) {
        // The held User is changed in place, so readers see the change before it is saved. When
        // logged out, nothing is changed or saved.
        val current = user ?: return
        change(current)
        saveUser()
    }

    private fun getPreferences(): SharedPreferences? {
        return try {
            ModelApplication.application.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        } catch (e: Exception) {
            // The host application is not registered yet: the user lives in memory only.
            null
        }
    }

    private fun saveUser() {
        val current = user ?: return
        // apply() writes in the background. The in-memory user is already current.
        getPreferences()?.edit()?.putString(KEY_USER, toJson(current).toString())?.apply()
    }

    private fun load() {
        synchronized(this) {
            // This is checked again under the lock so that concurrent first readers load only
            // once.
            if (loaded) return
            // With no storage yet, loaded stays false so that the next read tries again.
            val preferences = getPreferences() ?: return
            currentUser = readUser(preferences)
            loaded = true
        }
    }

    private fun readUser(preferences: SharedPreferences): User? {
        val json = preferences.getString(KEY_USER, null)
        // Stored text that is absent or cannot be parsed reads as logged out.
        if (json.isNullOrEmpty()) return null
        return try {
            fromJson(JSONObject(json))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The keys here and in fromJson must match, or a field is lost on restart. Null strings are
     * stored as "", so after a reload they read as "".
     */
    private fun toJson(bean: User): JSONObject {
        val json = JSONObject()
        json.put("userid", bean.userid)
        json.put("faceurl", bean.faceurl ?: "")
        json.put("nickname", bean.nickname ?: "")
        json.put("sex", bean.sex)
        json.put("utoken", bean.utoken ?: "")
        json.put("uphone", bean.uphone ?: "")
        json.put("jnum", bean.jnum)
        json.put("tflag", bean.tflag)
        json.put("mytag", bean.mytag ?: "")
        json.put("facepics", bean.facepics ?: "")
        json.put("signature", bean.signature ?: "")
        json.put("birthday", bean.birthday ?: "")
        json.put("starnum", bean.starnum)
        json.put("mycity", bean.mycity ?: "")
        json.put("rnoad", bean.rnoad)
        json.put("rnoim", bean.rnoim)
        json.put("rnoemo", bean.rnoemo)
        return json
    }

    /**
     * optInt and optString give 0 and "" for keys missing from older stored text.
     */
    private fun fromJson(json: JSONObject): User {
        val bean = User()
        bean.userid = json.optInt("userid")
        bean.faceurl = json.optString("faceurl")
        bean.nickname = json.optString("nickname")
        bean.sex = json.optInt("sex")
        bean.utoken = json.optString("utoken")
        bean.uphone = json.optString("uphone")
        bean.jnum = json.optInt("jnum")
        bean.tflag = json.optInt("tflag")
        bean.mytag = json.optString("mytag")
        bean.facepics = json.optString("facepics")
        bean.signature = json.optString("signature")
        bean.birthday = json.optString("birthday")
        bean.starnum = json.optInt("starnum")
        bean.mycity = json.optString("mycity")
        bean.rnoad = json.optInt("rnoad")
        bean.rnoim = json.optInt("rnoim")
        bean.rnoemo = json.optInt("rnoemo")
        return bean
    }
}
