/*
 * Shows weekly sign-in progress in a centred, full-width dialog that can't be cancelled.
 * newInstance stores a SignInInfo parcelable in the arguments, and bean lazily reads it back.
 * initView then fills in the streak and reward texts and loads weeklist into a seven-column grid
 * built on SignInAdapter. The texts and the btnKnow action depend on the login state. The dismiss
 * calls in this class all go through the override, which notifies userDismissListener first.
 */
package com.syvovan.palmmetro.module.person.me.sign

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.service.user.response.SignInInfo
import com.seldarel.commonlib.dialog.BaseDialogFragment
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.GridDivide
import com.seldarel.web.WebActivity

/**
 * 签到界面
 */
class SignInDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {
        const val PARAM_BEAN = "PARAM_BEAN"
        fun newInstance(bean: SignInInfo): SignInDialog {
            val dialog = SignInDialog()
            val bundle = Bundle()
            bundle.putParcelable(PARAM_BEAN, bean)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * This is null when there are no arguments or the stored parcelable is not a SignInInfo, for
     * example when the dialog was built without newInstance.
     */
    val bean: SignInInfo? by lazy {
        val arg = arguments
        val obj = arg?.getParcelable<Parcelable>(PARAM_BEAN)
        if (obj !is SignInInfo) return@lazy null
        obj
    }

    //监听dialog被移除的回调
    var userDismissListener: DialogInterface.OnDismissListener? = null


    private val adapter by lazy {
        SignInAdapter(requireActivity())
    }

    override fun initView(view: View) {
        // Without data, the dialog closes at once, before any view is looked up or filled.
        if (bean == null) {
            dismiss()
            return
        }
        // Seven columns give one cell per weekday, and GridDivide is given the same span count so
        // the 5dp spacing lines up.
        this.view!!.findViewById<IvyRecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(requireContext(), 7)
        this.view!!.findViewById<IvyRecyclerView>(R.id.rv).addItemDecoration(
            GridDivide(
                7,
                requireContext().resources.getDimensionPixelSize(R.dimen.space_5),
                false
            )
        )
        this.view!!.findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter
        // Copying the lazy property into a local lets the null check smart-cast it to SignInInfo.
        val data = bean
        if (data != null) {
            // For example, serialday 3 gives "你已经连续签到第3天了", and nowdaynum 5 gives "+ 5 积分".
            this.view!!.findViewById<TextView>(R.id.tvSignInDay).text =
                "你已经连续签到第${data.serialday}天了"
            this.view!!.findViewById<TextView>(R.id.tvTodaySignAward).text =
                "+ " + data.nowdaynum + " 积分"
            this.view!!.findViewById<TextView>(R.id.tvTomorrowSignAward).text =
                "+ " + data.nextdaynum + " 积分"
            //是否登录
            if (UserManagerStatus.getInstance().isLogin()) {
                this.view!!.findViewById<Button>(R.id.btnKnow).text = "知道了"

            } else {//未登录
                this.view!!.findViewById<TextView>(R.id.tvTodaySignInStatus)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_999999))
                this.view!!.findViewById<TextView>(R.id.tvTodaySignInStatus)
                    .setBackgroundResource(R.drawable.shape_corner_circle_f6f6f6)
                this.view!!.findViewById<TextView>(R.id.tvTodaySignInStatus).text = "登录后领取"
                this.view!!.findViewById<Button>(R.id.btnKnow).text = "登录后领取"
            }
            // Each weeklist entry becomes one grid cell, with its style chosen by SignInAdapter.
            adapter.resetData(data.weeklist)
        }
    }

    override fun setListener(view: View) {
        this.view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.btnGetMorePeanut).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.btnKnow).setOnClickListener(this)
    }

    override fun getIdentifyTag(): String {
        return this::class.java.simpleName
    }

    override fun getLayout() = R.layout.dialog_sign_in


    /**
     * A null view matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose ->dismiss()
            R.id.btnGetMorePeanut ->{//更多花生
                // The integral shop page opens before the dialog closes.
                WebActivity.startActivity(requireActivity(),HFiveManager.getIntegralShopUrl())
                dismiss()
            }
            R.id.btnKnow ->{
                // The login state is checked again at click time, so a user who logged in after
                // initView isn't sent to LoginActivity.
                if(!UserManagerStatus.getInstance().isLogin()){
                    LoginActivity.startActivity(requireActivity())
                }
                dismiss()
            }
        }
    }

    override fun getGravity()= Gravity.CENTER

    override fun isWindowMatchParentWidth() = true

    override fun getWindowAnim()= R.style.AnimTopOverShoot

    /**
     * With back press and outside touches disabled, the dialog closes only through its buttons or
     * the empty-data path.
     */
    override fun isDialogCancelable()=false

    override fun isDialogCanceledOnTouchOutside()=false

    override fun dismiss() {
        // The listener is called with the dialog before super.dismiss, so it runs while the dialog
        // is still attached.
        userDismissListener?.onDismiss(dialog)
        super.dismiss()
    }
}
