/*
 * Shows the success message after a photo selection is finished and offers a button that leads on
 * to product selection. The button label and title come from the photographer info strings, while
 * the body comes from the user info strings. The button, wired in initLayout, calls the listener
 * and then dismisses the dialog. The views are kept in fields so that onClick can compare the
 * clicked view by reference.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class OrderCompleteDlg extends BaseDialog implements View.OnClickListener {

	Context mContext;
	OnOrderCompleteListener listner;
	Button mBtnApply;
	TextView tvCongratulation;
	TextView tvOrderComplete;
	WZApplication application;

	public OrderCompleteDlg(Context context, OnOrderCompleteListener listner) {
		super(context);

		this.mContext = context;
		this.listner = listner;
		this.application = (WZApplication) mContext.getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(WZApplication.photographerInfo.isEnglishVersion()){
			setContentView(R.layout.dlg_complete_order);
		}else{
			setContentView(R.layout.dlg_complete_order);
		}
		LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        // Scales the inflated tree before initLayout looks up the views by id.
        ResolutionSet._instance.iterateChild(rootView);
        
		initLayout();
	}

	public void initLayout() {

		mBtnApply = (Button) findViewById(R.id.button_ok);
		mBtnApply.setText(WZApplication.photographerInfo.txtGoToProductSelection);
		 tvCongratulation = (TextView) findViewById(R.id.tv_congratulation);
		 tvCongratulation.setText(WZApplication.photographerInfo.txtCongratulation);
		 tvOrderComplete = (TextView) findViewById(R.id.tv_order_completed);
		 // The body text is read from userInfo, unlike the other labels, which come from
		 // photographerInfo.
		 tvOrderComplete.setText(WZApplication.userInfo.txtFinishSelectionSuccess);

		mBtnApply.setOnClickListener(this);

	}

	public void onClick(View v) {

		if (v == mBtnApply) {
			onApply();
		}

	}

	public void onApply() {
		// The listener must be non-null, and its callback runs before dismiss, so an exception
		// thrown there leaves the dialog open.
		listner.onSucces();
		dismiss();
	}

	public interface OnOrderCompleteListener {
		public void onSucces();
	}

}
