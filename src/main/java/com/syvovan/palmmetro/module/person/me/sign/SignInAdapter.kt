/*
 * Binds one SignInWeek per grid cell in the sign-in dialog. Each cell shows the day flag and is
 * styled by whether that day is signed in.
 */
package com.syvovan.palmmetro.module.person.me.sign

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.user.response.SignInWeek
import com.seldarel.commonlib.base.adapter.SuperAdapter

class SignInAdapter(context: Context) : SuperAdapter<SignInWeek>(context){
    init {
        addItemType(R.layout.adapter_sign_in)
    }

    override fun convert(position: Int, holder: BaseViewHolder, bean: SignInWeek) {
        // dayflag is converted to a string because setText with an Int would be treated as a
        // resource id.
        holder.setText(R.id.tv,bean.dayflag.toString())
        // Both branches set the background, text colour and icon, so a recycled holder never keeps
        // the previous cell's style.
        if(bean.judgeIsSignIn()){
            holder.setBackgroundRes(R.id.viewBg,R.drawable.shape_corner_5_ff860c_to_ffc044_90)
            holder.setTextColor(R.id.tv,Color.WHITE)
            holder.setImageResource(R.id.iv,R.drawable.pic_sign_in_finish)
        }else{
            holder.setBackgroundRes(R.id.viewBg,R.drawable.shape_corner_5_f6f6f6)
            holder.setTextColor(R.id.tv,ContextCompat.getColor(mContext,R.color.text_color_666666))
            holder.setImageResource(R.id.iv,R.drawable.pic_peanut)
        }
    }

}
