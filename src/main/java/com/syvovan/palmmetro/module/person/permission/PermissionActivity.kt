/*
 * Shows the app's permission groups as a list, each row saying whether that group is granted, and
 * tapping any row opens the system settings page for this app. setupView wires the list to a
 * single adapter, and onResume rebuilds the rows, so the status is read again each time the screen
 * comes back into view, including after a return from system settings. Each row carries its own
 * click action, which the item listener runs by position. The presenter and view interface add no
 * behaviour here.
 */
package com.syvovan.palmmetro.module.person.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

class PermissionActivity : BaseActivityTemp<PermissionPresenter>(), PermissionView {

    /**
     * Created on first access, so setupView and setupSettingData share one instance and the rows
     * set later are the ones the list shows.
     */
    private val adapter: PermissionAdapter by lazy { PermissionAdapter(this) }

    override fun createPresenter(): PermissionPresenter = PermissionPresenter(this)

    override fun findViews() {

    }

    override fun getLayoutResId(): Int = R.layout.activity_permission

    override fun setupView() {

        mToolbarHelper?.showNavCenter("权限管理")

        findViewById<IvyRecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)

        findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter

        findViewById<IvyRecyclerView>(R.id.rv).addItemDecoration(LineDivide(resources.getDimensionPixelSize(R.dimen.default_divide_height), ContextCompat.getColor(this, R.color.color_eeeeee), false, true))

        findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // Runs the action stored in the tapped bean; position indexes adapter.data
                // directly, so it must match the order of the rows that were set.
                adapter.data[position].method.invoke()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Permissions are re-read on every resume, so a change the user made in system settings
        // shows once they come back.
        setupSettingData()
    }

    override fun setListeners() {

    }

    /**
     * Builds the five groups in a fixed order. A group backed by two permissions counts as granted
     * only when both are granted: for example, write storage granted but read storage denied gives
     * false.
     */
    private fun setupSettingData() {
        val data = ArrayList<PermissionBean>()

        data.add(PermissionBean("存储权限",
                "数据缓存、崩溃日志信息",
                checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) and checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) { toAppSetting() })

        data.add(PermissionBean("电话权限",
                "获取用户标识，保障您的账号及使用安全",
                checkPermission(Manifest.permission.READ_PHONE_STATE)
        ) { toAppSetting() })

        data.add(PermissionBean("位置信息权限",
                "用于联网服务、内容推荐、地铁查询、广告投放",
                checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) and checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) { toAppSetting() })

        data.add(PermissionBean("相机权限",
                "正常执行扫码、拍摄、上传照片等功能",
                checkPermission(Manifest.permission.CAMERA)
        ) { toAppSetting() })

        data.add(PermissionBean("麦克风权限",
                "为您提供发送语音服务",
                checkPermission(Manifest.permission.RECORD_AUDIO)
        ) { toAppSetting() })

        // Hands the freshly built list to the adapter, replacing the earlier rows rather than
        // adding to them.
        adapter.resetData(data)

    }

    /**
     * 系统权限设置
     */
    private fun toAppSetting() {

        // The screen never requests permissions itself; it sends the user to this package's
        // app-details page, addressed with the "package:" URI scheme, where they can be toggled.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:$packageName")

        startActivity(intent)

    }

    private fun checkPermission(permission: String): Boolean {
        // True only for PERMISSION_GRANTED; any other result counts as not granted.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, permission)
    }

    companion object {

        fun startActivity(context: Context) {
            // Launches the activity through SmartIntent, with a LoginIntentFilter added before the
            // target class is set and the intent is sent.
            SmartIntent(context).addFilter(LoginIntentFilter()).setClass(PermissionActivity::class.java).go()
        }

    }

}
