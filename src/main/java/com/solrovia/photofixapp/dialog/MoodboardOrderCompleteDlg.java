/*
 * Shows a completion message after a moodboard order, with the button label, title and body taken
 * from the shared photographer info strings. The single button calls the listener's onSuccess and
 * then dismisses the dialog. The layout is also used by the order-complete dialog, which fills the
 * same view ids with different texts.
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

public class MoodboardOrderCompleteDlg extends BaseDialog implements View.OnClickListener {

	private Button btnOK;
	private OnOrderCompleteListener listener;
	
	public MoodboardOrderCompleteDlg(Context context, OnOrderCompleteListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (WZApplication.photographerInfo.isEnglishVersion()) {
			setContentView(R.layout.dlg_complete_order);
		} else {
			setContentView(R.layout.dlg_complete_order);
		}
		LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
		// Scaling must follow setContentView so that the view tree exists.
		ResolutionSet._instance.iterateChild(rootView);

		initLayout();
	}

	public void initLayout() {

		btnOK = (Button) findViewById(R.id.button_ok);
		btnOK.setText(WZApplication.photographerInfo.txtBackToGallery);

		TextView tvCongratulation = (TextView) findViewById(R.id.tv_congratulation);
		tvCongratulation.setText(WZApplication.photographerInfo.txtExcellent);

		TextView tvOrderComplete = (TextView) findViewById(R.id.tv_order_completed);
		tvOrderComplete.setText(WZApplication.photographerInfo.txtMoodboardTXT);

		btnOK.setOnClickListener(this);

	}

	public void onClick(View v) {

		// Only the OK button is registered with this click handler; any other view is ignored.
		if (v == btnOK) {
			onApply();
		}

	}

	public void onApply() {
		// There is no null check, so a null listener throws here before the dialog is dismissed.
		listener.onSuccess();
		dismiss();
	}

	public interface OnOrderCompleteListener {
		public void onSuccess();
	}

}
