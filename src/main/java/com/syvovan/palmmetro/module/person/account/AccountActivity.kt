/*
 * Builds the account-privacy screen as a list of three rows, each an AccountBean carrying a layout
 * type, a label and an action. setupView wires the RecyclerView with AccountAdapter and a divider,
 * then sends taps to each row's action. Type 2 rows are skipped there, because their switch in the
 * adapter runs the action itself. setupSettingData asks the presenter for the stored flag to set
 * the switch's starting state, then hands the rows to the adapter.
 */
package com.syvovan.palmmetro.module.person.account

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.person.account.delete.DeleteAccountActivity
import com.syvovan.palmmetro.module.person.permission.PermissionActivity
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_account_secret.*

/**
 *desc   : 账号隐私 界面
 */
class AccountActivity : BaseActivityTemp<AccountPresenter>(), AccountView {

    companion object {
        /**
         * Attaches a LoginIntentFilter to the SmartIntent before setting the target class and
         * calling go.
         */
        fun startActivity(context: Context) {
            SmartIntent(context)
                    .addFilter(LoginIntentFilter())
                    .setClass(AccountActivity::class.java)
                    .go()
        }
    }

    // Lazy, so the adapter is only created on first use in setupView, with this activity as its
    // context.
    private val adapter: AccountAdapter by lazy {
        AccountAdapter(this)
    }

    override fun getLayoutResId(): Int = R.layout.activity_account_secret

    override fun createPresenter(): AccountPresenter = AccountPresenter(this)

    override fun findViews() {
    }

    override fun setupView() {
        mToolbarHelper?.showNavCenter("账号隐私")

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        rv.addItemDecoration(LineDivide(
                this.resources.getDimensionPixelSize(R.dimen.default_divide_height),
                ContextCompat.getColor(this, R.color.color_eeeeee), false, true))

        rv.addOnItemTouchListener(object : OnItemClickListener() {

            override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {

                // The position indexes straight into adapter.data. Its order comes from
                // setupSettingData: 0 starts PermissionActivity, 1 is the switch row, 2 starts
                // DeleteAccountActivity.
                val bean = adapter.data[position] as AccountBean
                // the switch row handles its own toggling in the adapter
                if (bean.type != 2)
                    bean.method.invoke()


            }

        })

        setupSettingData()
    }

    private fun setupSettingData() {

        val list = ArrayList<AccountBean>()


        list.add(AccountBean(1, false, "权限管理") {

            PermissionActivity.startActivity(this)

        })

        // The switch's starting state is the stored preference, which is true if it was never
        // saved. The name is empty because the adapter shows no text for type 2.
        list.add(AccountBean(2, presenter.getPersonalAds(), "") {

            presenter.setPersonalAds()

        })

        list.add(AccountBean(1, false, "账号注销") {

            deleteAccount()

        })

        // resetData is handed the complete list of rows built above.
        adapter.resetData(list)
    }

    private fun deleteAccount() {
        DeleteAccountActivity.startActivity(this)
    }

    override fun setListeners() {
    }


}
