/*
 * Shows a hint made of an icon, a colored action label and a close button, in one of two modes
 * chosen by the type code passed to the constructor. initLayout sets the label text, color and
 * icon for the share or the add-to-cart mode; any other type value leaves the layout's defaults in
 * place. Tapping the label reports the type to the listener and then dismisses the dialog, while
 * the close button only dismisses it. The class is marked deprecated.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.ResolutionSet;

@Deprecated
public class HintShareDlg extends BaseDialog implements View.OnClickListener {

	/**
	 * Type codes passed to the constructor and handed back unchanged to the listener in onSucces.
	 */
	public final static int HINT_SHARE_TYPE = 0;
	public final static int HINT_ADD_CART_TYPE = 1;

	/**
	 * Set once by the constructor and read in initLayout and onApply.
	 */
	int dialogType = HINT_SHARE_TYPE;
	
	Context mContext;
	OnHintShareListener listner;

	
	TextView mBtnAdd ;
	Button btnClose ;
	ImageView ivHint;
	
	
	WZApplication application;

	public HintShareDlg(Context context, int dialogType, OnHintShareListener listner) {
		super(context);

		this.mContext = context;
		this.listner = listner;
		this.dialogType = dialogType;
		this.application = (WZApplication) mContext.getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(WZApplication.photographerInfo.isEnglishVersion()){
			
			setContentView(R.layout.dlg_hint_share_addcart);
		}else{
			setContentView(R.layout.dlg_hint_share_addcart);
		}

		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
		// Scales the inflated views before initLayout looks them up.
		ResolutionSet._instance.iterateChild(rootView);
		
		initLayout();
	}

	public void initLayout() {

		mBtnAdd = (TextView) findViewById(R.id.tv_action);
		mBtnAdd.setOnClickListener(this);

		ivHint = (ImageView) findViewById(R.id.iv_hint);
		
		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
		
		// Example: type 1 shows the add-to-cart text, color and icon, while a value such as 2
		// matches neither branch and sets nothing.
		if (dialogType == HINT_SHARE_TYPE) {
			mBtnAdd.setText(WZApplication.photographerInfo.txtAddToShareMess);
			mBtnAdd.setTextColor(mContext.getResources().getColor(R.color.hint_share_color));
			ivHint.setBackgroundResource(R.drawable.ic_hint_share);
		}else if (dialogType == HINT_ADD_CART_TYPE) {
			
			mBtnAdd.setText(WZApplication.photographerInfo.txtAddToCartMess);
			mBtnAdd.setTextColor(mContext.getResources().getColor(R.color.hint_add_cart_color));
			ivHint.setBackgroundResource(R.drawable.ic_hint_add_cart);
			
		}

	}


	public void onClick(View v) {

		// Views are compared by reference with the fields set in initLayout, so clicks are only
		// matched after onCreate has run.
		if (v == mBtnAdd) {
			onApply();
		} else if (v == btnClose) {
			dismiss();
		}

	}

	public void onApply() {
		// The listener is called without a null check, so the constructor must receive a non-null
		// listener; it runs before the dialog is dismissed.
		listner.onSucces(dialogType);
		dismiss();
	}


	public interface OnHintShareListener {
		public void onSucces(int type);
	}

}
