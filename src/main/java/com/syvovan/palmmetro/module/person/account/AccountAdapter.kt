/*
 * Maps AccountBean rows onto two layouts chosen by the bean's type: type 1 shows the name as text,
 * and type 2 shows a switch. The switch's checked state comes from the bean, and changing it runs
 * the bean's action. That is how the toggle row works, in place of the item click.
 */
package com.syvovan.palmmetro.module.person.account

import android.content.Context
import android.widget.Switch
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class AccountAdapter(context: Context) : SuperAdapter<AccountBean>(context) {

    init {
        addItemType(1, R.layout.adapter_account)
        addItemType(2, R.layout.adapter_account_check)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: AccountBean) {
        if (bean.type == 2) {
            helper.getView<Switch>(R.id.btn_switch).isChecked = bean.check
            helper.getView<Switch>(R.id.btn_switch).setOnCheckedChangeListener { buttonView, isChecked -> bean.method.invoke() }
        } else helper.setText(R.id.tv, bean.name)
    }


    /**
     * Returns the type as is, so it must be 1 or 2 to match a registered layout.
     */
    override fun getDefItemViewType(bean: AccountBean): Int {
        return bean.type
    }
}
