/*
 * Shows a user's chat settings as a list in a RecyclerView, with an error state and a retry
 * option. setupView installs the adapter and then asks the presenter for data. The presenter
 * answers through updateSettingUI or showErrorUI. Switch toggles and row taps are sent back to the
 * presenter as the matching ChatSettingBean.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.setting

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import com.seldarel.commonlib.widget.status.StatusLayout
import kotlinx.android.synthetic.main.activity_chat_setting.*

class ChatSettingActivity : BaseActivityTemp<ChatSettingPresenter>(), ChatSettingView {

    override fun showErrorUI() {
        statusView.showErrorStatus()
    }

    override fun updateSettingUI(data: List<ChatSettingBean>) {
        statusView.showContentLayout()
        adapter.resetData(data)
    }

    override fun createPresenter() = ChatSettingPresenter(this)

    companion object {
        const val PARAM_USER_ID = "PARAM_USER_ID"
        const val REQUEST_CODE = 2
        // Starts for result with request code 2 and puts the user id under PARAM_USER_ID, so the
        // caller must handle the result in onActivityResult.
        fun startActivity(context: Context, userId: String) =
                SmartIntent(context)
                        .setClass(ChatSettingActivity::class.java)
                        .putString(PARAM_USER_ID, userId)
                        .goResult(REQUEST_CODE)
    }

    // Attached to rv lazily on first use. A retry tap calls presenter.getUserInfo, not
    // getSettingData.
    private val statusView: StatusLayout by lazy {
        StatusLayout.attach(rv, object : StatusLayout.OnStatusListener() {
            override fun onErrorLayoutRetryClick(view: View) {
                super.onErrorLayoutRetryClick(view)
                presenter.getUserInfo()
            }
        })
    }

    private val adapter: ChatSettingAdapter by lazy {
        ChatSettingAdapter(this, callback)
    }

    // Turns the switch's adapter position back into its bean before passing it to the presenter.
    private val callback = object : ChatSettingAdapter.Callback {
        override fun onCheckChange(chatSettingAdapter: ChatSettingAdapter, position: Int, isChecked: Boolean) {
            presenter.changeSwitch(chatSettingAdapter.data[position], isChecked)
        }
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("详情")
        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(ChatSettingDivide(this))
        rv.adapter = adapter

        // Called after rv.adapter is set, so that updateSettingUI can reset data on an adapter
        // that is already attached.
        presenter.getSettingData()
    }

    override fun findViews() {

    }

    override fun getLayoutResId() = R.layout.activity_chat_setting

    override fun setListeners() {
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The touch listener's position indexes adapter.data directly, so it assumes the
                // list has no header offset.
                presenter.clickItem(adapter.data[position])
            }
        })

    }
}
