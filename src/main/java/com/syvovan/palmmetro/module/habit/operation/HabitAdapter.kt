/*
 * Binds each Habit to one row: title, description rendered from HTML, picture loaded through
 * ImageUtils, and an operation button. The button's text, text colour and background depend on
 * judgeIsSubscribe. The button is registered as a child click, so the hosting screen can send that
 * habit to its presenter.
 */
package com.syvovan.palmmetro.module.habit.operation

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.habit.response.Habit
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

/**
 * Every habit with a button that adds it to, or removes it from, the user's own list.
 */
class HabitAdapter(context: Context) : SuperAdapter<Habit>(context) {

    init {
        addItemType(R.layout.adapter_habit)
    }

    /**
     * Rows are recycled, so each branch must set all three button properties; otherwise a row
     * could keep the style of the other state.
     */
    override fun convert(position: Int, helper: BaseViewHolder, bean: Habit) {
        helper.setText(R.id.tvTitle, bean.mname)
        // A null description becomes empty text, and markup in mdesc is rendered instead of shown
        // as raw tags.
        helper.getView<TextView>(R.id.tvDescription).text = Html.fromHtml(bean.mdesc ?: "")
        ImageUtils.getInstance().with(mContext).display(bean.mpic).into(helper.getView<ImageView>(R.id.iv))
        // A subscribed habit offers removal in grey; otherwise the accent "add" button shows.
        if (bean.judgeIsSubscribe()) {
            helper.setText(R.id.tvOperation, "已添加")
            helper.setTextColor(R.id.tvOperation, ContextCompat.getColor(mContext, R.color.text_color_999999))
            helper.setBackgroundRes(R.id.tvOperation, R.drawable.shape_corner_circle_f6f6f6)
        } else {
            helper.setText(R.id.tvOperation, "添加")
            helper.setTextColor(R.id.tvOperation, Color.WHITE)
            helper.setBackgroundRes(R.id.tvOperation, R.drawable.shape_corner_circle_fa7844_to_ff3843)
        }
        // Registered in both states, because the same button both adds and removes.
        helper.addOnClickListener(R.id.tvOperation)
    }
}
