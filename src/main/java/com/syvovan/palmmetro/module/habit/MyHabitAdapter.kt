/*
 * Binds each Habit to a single row layout: title, HTML-rendered description, image and running
 * total of check-ins. The row background is chosen by list position. Whether a habit has been
 * checked in today, as reported by judgeIsFinishPunchCard, decides which of two count labels and
 * the finished badge are visible.
 */
package com.syvovan.palmmetro.module.habit

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.habit.response.Habit
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class MyHabitAdapter(context: Context) : SuperAdapter<Habit>(context) {
    init {
        addItemType(R.layout.adapter_my_habit)
    }

    companion object {
        // Cycles the item background through five gradients
        fun getBgRes(position: Int) = when (position%5) {
            0 -> R.drawable.shape_corner_10_00bace_to_07ddb6
            1 -> R.drawable.shape_corner_10_4d64fd_to_61b0fd
            2 -> R.drawable.shape_corner_10_ab33fa_to_9372fd
            3 -> R.drawable.shape_corner_10_f56156_to_f4b111
            else -> R.drawable.shape_corner_10_f7b00e_to_fade38
        }
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: Habit) {
        showOrHideView(bean, helper)
        helper.setText(R.id.tvTitle, bean.mname)
        helper.getView<TextView>(R.id.tvDescription).text = Html.fromHtml(bean.mdesc)
        ImageUtils.getInstance().with(mContext).display(bean.mpic).into(helper.getView<ImageView>(com.syvovan.ad.R.id.iv))
        // Both count labels get the same text, so the count stays right whichever one
        // showOrHideView leaves visible.
        helper.setText(R.id.tvPunchCardNum, "累计" + bean.allnum + "次")
        helper.setText(R.id.tvNotPunchCard, "累计" + bean.allnum + "次")
        helper.setBackgroundRes(R.id.llContent, getBgRes(position))
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their space and the row does not
     * change height when a habit is checked in.
     */
    private fun showOrHideView(bean: Habit, helper: BaseViewHolder) {
        if (bean.judgeIsFinishPunchCard()) {
            helper.getView<ImageView>(R.id.ivPunchCardFinish).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tvPunchCardNum).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tvNotPunchCard).visibility = View.INVISIBLE
        } else {
            helper.getView<ImageView>(R.id.ivPunchCardFinish).visibility = View.INVISIBLE
            helper.getView<TextView>(R.id.tvPunchCardNum).visibility = View.INVISIBLE
            helper.getView<TextView>(R.id.tvNotPunchCard).visibility = View.VISIBLE
        }
    }
}
