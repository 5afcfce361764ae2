/*
 * Shows a full-screen ask-type adventure message: a question taken from bean.minfo.askBean, with
 * its answer options in a list, revealed by an animation once the card has been laid out.
 * newInstance packs the options and the on-screen bounds of a source view into arguments. initView
 * fills the views. setListener wires the clicks and a one-shot pre-draw hook that calls startAnim,
 * and showOrHideViewWhenAnim toggles the card's parts around that animation. Options react only
 * when operationType is 1: a right answer opens a follow-up dialog that can start a chat with the
 * user in bean.uinfo, a wrong one shows a toast, and either way this dialog is dismissed.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive.ask

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgBaseDialog
import com.syvovan.palmmetro.module.helper.OpenActivityHelper
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByAskOption
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.dialog.choose.ChooseDialog
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import java.util.ArrayList

class AdventureMsgByAskDialog : AdventureMsgBaseDialog(), View.OnClickListener {
    companion object {
        fun newInstance(
                adventureMessage: AdventureMessage,
                operationType: Int = 1,
                animView: View? = null,
                comeFrom: Int = 0,
                isOpenAd: Boolean = false
        ): AdventureMsgByAskDialog {
            // Stays an empty Rect when no animView is given, so the bundle always holds a rect
            // under PARAM_ANIM_VIEW_RECT.
            val bottomAnimRect = Rect()
            animView?.apply {
                val location = IntArray(2).apply {
                    animView.getLocationOnScreen(this)
                }
                // Converts the view's screen position and measured size into absolute bounds. For
                // example, a location of (100, 400) with size 200x50 gives Rect(100, 400, 300,
                // 450). A view that has not been measured yet yields a zero-size rect at its
                // location.
                bottomAnimRect.set(location[0], location[1], location[0] + animView.measuredWidth, location[1] + animView.measuredHeight)
            }
            return AdventureMsgByAskDialog().apply {
                arguments = Bundle().apply {
                    putInt("PARAM_OPERATION_TYPE", operationType)
                    putInt("PARAM_COME_FROM", comeFrom)
                    putBoolean("PARAM_IS_OPEN_AD", isOpenAd)
                    putParcelable("PARAM_ADVENTURE_MESSAGE", adventureMessage)
                    putParcelable("PARAM_ANIM_VIEW_RECT", bottomAnimRect)
                }
            }
        }
    }

    /**
     * Built on first use, not at construction, because requireActivity throws until the fragment
     * is attached to an activity.
     */
    private val adapterByAsk: AdventureMsgByAskAdapter by lazy { AdventureMsgByAskAdapter(requireActivity()) }

    override fun getIdentifyTag(): String {
        return "adventure_msg_ask"
    }

    override fun changePraiseStatus(praise: Boolean) {
        // getView()!! throws if this is called before the view exists or after it is destroyed.
        getView()!!.findViewById<ImageView>(R.id.ivPraise).isSelected = praise
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.clAll -> {
            }
            R.id.btnNotInterest -> {
                if (operationType == 1) {
                    // The not-interested event is recorded only for operationType 1, but the
                    // dialog closes in every mode.
                    StatisticsAdventureManager.receiveMsgByAskDialogClickNotInterest()
                }
                dismiss()
            }
        }
    }

    override fun setListener(view: View) {
        super.setListener(view)
        getView()!!.findViewById<Button>(R.id.btnNotInterest).setOnClickListener(this)
        // Registering a listener makes clAll clickable, so taps on it go through onClick and
        // super.onClick, and the branch there does nothing further.
        getView()!!.findViewById<RelativeLayout>(R.id.clAll).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.llAll).apply {
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself before starting the animation, so startAnim runs
                    // once, on the first frame after layout when llAll has real sizes. Returning
                    // true lets that frame draw.
                    this@apply.viewTreeObserver.removeOnPreDrawListener(this)
                    this@AdventureMsgByAskDialog.startAnim()
                    return true
                }
            })
        }
        getView()!!.findViewById<IvyRecyclerView>(R.id.rvAsk).apply {
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                    // In any other mode the options are display only, and taps on them are
                    // ignored.
                    if (operationType != 1) {
                        return
                    }
                    // Assumes every item the adapter holds is a SendMessageToAdventureByAskOption.
                    // Any other type would throw a ClassCastException here.
                    val adventureMessageByAskOption = adapterByAsk.data[position] as SendMessageToAdventureByAskOption
                    if (adventureMessageByAskOption.isRightAnswer) {
                        StatisticsAdventureManager.receiveMsgByAskAnswerRightDialogShow()
                        ChooseDialog.Builder(requireActivity()).setContent("寻寻觅觅，原来你才是最懂我的人")
                                .setBtnLeftText("必须的", object : ChooseDialog.OnChooseDialogInterface {
                                    override fun onClick(dialog: ChooseDialog) {
                                    }
                                })
                                .setBtnRightText("打个招呼", object : ChooseDialog.OnChooseDialogInterface {
                                    override fun onClick(dialog: ChooseDialog) {
                                        // comeFrom == 0 is passed to the statistics call as a
                                        // flag. The chat is opened with the follow-up dialog's
                                        // activity because this dialog is dismissed right after.
                                        StatisticsAdventureManager.receiveMsgByAskAnswerRightDialogSayHi(comeFrom == 0)
                                        OpenActivityHelper.openChatActivity(dialog.activity, bean.uinfo.userid.toString(), bean)
                                    }
                                }).create()
                        // This dialog closes right after the follow-up dialog is created.
                        dismiss()
                    } else {
                        ToastUtil.showMessage("回答不正确哦，我们有缘再见啦~")
                        dismiss()
                    }
                }
            })
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        StatisticsAdventureManager.receiveMsgByAskDialogShow()
        // Outside operationType 1 the button is relabelled as a plain close button; its click
        // still dismisses the dialog.
        if (operationType != 1) {
            getView()!!.findViewById<Button>(R.id.btnNotInterest).text = "关闭"
        }
        // A missing askBean sets the text to null, which leaves the question empty.
        getView()!!.findViewById<TextView>(R.id.tvAskQuestion).text = bean.minfo.askBean?.content
        getView()!!.findViewById<IvyRecyclerView>(R.id.rvAsk).apply {
            layoutManager = LinearLayoutManager(requireActivity())
        }
        getView()!!.findViewById<IvyRecyclerView>(R.id.rvAsk).addItemDecoration(LineDivide(AppInfoUtils.dp2px(requireContext(), 4F), 0, false, false))
        getView()!!.findViewById<IvyRecyclerView>(R.id.rvAsk).adapter = adapterByAsk
        // A null option list falls back to an empty list, so the adapter always gets a non-null
        // collection.
        adapterByAsk.resetData(bean.minfo.askBean?.optlist ?: ArrayList())
    }

    override fun isWindowMatchParentWidth(): Boolean {
        return true
    }

    override fun isWindowMatchParentHeight(): Boolean {
        return true
    }

    override fun getLayout(): Int {
        return R.layout.dialog_adventure_msg_by_ask
    }

    override fun showOrHideViewWhenAnim(isShow: Boolean) {
        super.showOrHideViewWhenAnim(isShow)
        if (isShow) {
            getView()!!.findViewById<Button>(R.id.btnNotInterest).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.llAll).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tvTypeTitle).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the views' layout space, so positions do not shift
            // while the animation runs.
            getView()!!.findViewById<Button>(R.id.btnNotInterest).visibility = View.INVISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.llAll).visibility = View.INVISIBLE
            getView()!!.findViewById<TextView>(R.id.tvTypeTitle).visibility = View.INVISIBLE
        }
    }

}
