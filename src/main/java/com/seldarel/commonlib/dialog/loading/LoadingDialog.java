/*
 * Displays a loading dialog with a frame animation and an optional tip text. onCreate inflates the
 * layout, takes the image's background as an AnimationDrawable and starts it, and the animation
 * stops when the window detaches. The Builder shows the dialog before applying the tip and the
 * cancel settings, because the tip view exists only after onCreate.
 */
package com.seldarel.commonlib.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarel.commonlib.R;

/**
 * 创建loading加载框
 */
public class LoadingDialog extends Dialog{
	private ImageView iv;
	private TextView tvTips;
	private AnimationDrawable animationDrawable;
	
	public LoadingDialog(Context context) {
		super(context);
	}
	
	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		iv = (ImageView) findViewById(R.id.dialog_loading_iv);
		tvTips= (TextView) findViewById(R.id.dialog_loading_tvtips);
		// The layout must give this image an animation-list background; any other drawable type
		// fails this cast.
		animationDrawable = (AnimationDrawable) iv.getBackground();
		animationDrawable.start();
	}

	public void setTips(String tips){
		tvTips.setText(tips);
		// Null or empty text hides the tip view with GONE, so it takes no space under the
		// animation.
		if(TextUtils.isEmpty(tips)){
			tvTips.setVisibility(View.GONE);
		}else{
			tvTips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Guards against a dialog whose onCreate never ran, where no drawable was captured.
		if(animationDrawable!=null)
			animationDrawable.stop();
	}

	public static class Builder {
		private int mTheme;
		private Context mContext;
		private String text;
		private boolean isCancelable;
		private boolean isCanceledOnTouchOutside;
		private DialogInterface.OnCancelListener mOnCancelListener;

		/**
		 * Defaults: back-key cancelling on, touch-outside cancelling off, and a theme that does
		 * not dim the background. The other constructors set the same two flags but take the theme
		 * as an argument.
		 */
		public Builder(Context mContext) {
			//默认背景不半透明
			mTheme=R.style.dialog_not_dim;
			isCancelable=true;
			isCanceledOnTouchOutside=false;
			this.mContext = mContext;
		}

		public Builder(Context mContext, @StyleRes int theme) {
			isCancelable=true;
			isCanceledOnTouchOutside=false;
			mTheme=theme;
			this.mContext = mContext;
		}

		public Builder(Context mContext,@StyleRes int theme, DialogInterface.OnCancelListener onCancelListener) {
			isCancelable=true;
			isCanceledOnTouchOutside=false;
			mTheme=theme;
			this.mContext = mContext;
			this.mOnCancelListener=onCancelListener;
		}

		public Builder setTextTips(String text){
			this.text=text;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
			this.mOnCancelListener=onCancelListener;
			return this;
		}

		public Builder setCancelable(boolean isCancelable){
			this.isCancelable=isCancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside){
			this.isCanceledOnTouchOutside=isCanceledOnTouchOutside;
			return this;
		}

		public LoadingDialog create(){
			LoadingDialog loadingDialog=new LoadingDialog(mContext, mTheme);
			// Shown before setTips because tvTips is assigned only in onCreate.
			loadingDialog.show();
			loadingDialog.setTips(text);
			loadingDialog.setCancelable(isCancelable);
			loadingDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			// A cancel listener is attached only when one was given.
			if(mOnCancelListener!=null){
				loadingDialog.setOnCancelListener(mOnCancelListener);
			}
			return loadingDialog;
		}
	}
}
