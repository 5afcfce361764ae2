/*
 * A dialog that neither back nor an outside touch can close, showing protocol text in which two
 * bracketed titles become accent-coloured links. One opens the service terms page and the other
 * opens the privacy page in a web activity. Agree and disagree each dismiss the dialog and then
 * report to the callback given in getInstance. The link styling is built in initView from the text
 * the layout already holds.
 */
package com.syvovan.palmmetro.module.protocol

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.HFiveManager
import com.seldarel.commonlib.dialog.BaseDialogFragment
import com.seldarel.web.WebActivity

class UserProtocolDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Only a field, not saved in the arguments; after system recreation it is null and the buttons
     * only close the dialog.
     */
    private var callback: Callback? = null

    companion object {
        fun getInstance(callback: Callback): UserProtocolDialog {
            val dialog = UserProtocolDialog()
            val bundle = Bundle()
            dialog.callback = callback
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun isDialogCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun setListener(view: View) {
        this.view!!.findViewById<Button>(R.id.btnAgree).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.btnUnAgree).setOnClickListener(this)
    }

    override fun initView(view: View) {
        val tvContent = this.view!!.findViewById<TextView>(R.id.tvContent)
        // The layout's own text is the source; the spans are applied to a copy in the builder.
        val text = tvContent.text
        val st = SpannableStringBuilder()
        st.append(text)
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        val serviceProtocol = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.startActivity(requireActivity(), HFiveManager.getServiceProtocolUrl())
            }
        }
        // The layout text must contain this exact title. If it is absent, indexOf gives -1 and the
        // setSpan call below throws. For a title starting at index 10, its 6 characters give end
        // 16, which is exclusive.
        val start = st.indexOf("《服务条款》")
        val end = start + "《服务条款》".length
        // One span makes the range tappable and the other colours it; both cover the same range.
        st.setSpan(serviceProtocol, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        st.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val startPrivacy = st.indexOf("《隐私政策》")
        // This is a separate colour span object because setting an already attached span again
        // only moves it, which would uncolour the first title.
        val foregroundColorSpan2 = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        val privacy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebActivity.startActivity(requireActivity(), HFiveManager.getSecretProtocolUrl())
            }
        }
        // The same rule applies: a missing privacy title gives a start of -1 and setSpan throws.
        val endPrivacy = startPrivacy + "《隐私政策》".length
        st.setSpan(privacy, startPrivacy, endPrivacy, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        st.setSpan(foregroundColorSpan2, startPrivacy, endPrivacy, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val tvContent1 = this.view!!.findViewById<TextView>(R.id.tvContent)
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.onClick.
        tvContent1.movementMethod = LinkMovementMethod()
        val tvContent2 = this.view!!.findViewById<TextView>(R.id.tvContent)
        // The styled builder replaces the plain layout text.
        tvContent2.text = st
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAgree -> {
                // The dialog is dismissed before the callback runs, matching the change dialog.
                dismiss()
                callback?.agree()
            }
            R.id.btnUnAgree -> {
                dismiss()
                callback?.unAgree()
            }
        }
    }

    override fun getIdentifyTag(): String {
        return "UserProtocolDialog"
    }

    override fun getLayout(): Int {
        return R.layout.dialog_user_protocol
    }

    interface Callback {
        fun agree()
        fun unAgree()
    }
}
