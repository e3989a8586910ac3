/*
 * Asks the user to confirm that they have finished selecting photos, using texts from the shared
 * photographer info strings. Confirming dismisses the dialog and then runs the optional callback
 * given to the constructor, while the cancel button only dismisses it. onCreate inflates and
 * scales the layout first and then calls initLayout, which needs those views to exist.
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

public class DoneSelectionDlg extends BaseDialog {

	Context mContext;
	private Runnable runnableIfOk;
	
	WZApplication application;
	
	public DoneSelectionDlg(Context context, Runnable runnableIfOk) {
		super(context);
		
		mContext =context;
		this.runnableIfOk=runnableIfOk;

		this.application = (WZApplication) mContext.getApplicationContext();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dlg_done_selection);
		
		LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
		// Scaling runs on the inflated tree before initLayout looks up views and sets their texts.
		ResolutionSet._instance.iterateChild(rootView);
		
		
		initLayout();
	}

	
	public void initLayout() {
		
		TextView tvFinishedSelectingPhotos = (TextView) findViewById(R.id.txtFinishedSelectingPhotos);
		tvFinishedSelectingPhotos.setText(WZApplication.photographerInfo.txtFinishedSelectingPhotos);

		Button btnCheckout = (Button) findViewById(R.id.txtYesFinishSelection);
		btnCheckout.setText(WZApplication.photographerInfo.txtYesFinishSelection);
		btnCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the callback, so the callback can open another
				// screen or dialog without this one on top.
				dismiss();
				if(runnableIfOk!=null){
					runnableIfOk.run();
				}
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.txtNoThanksContinueSelecting);
		btnCancel.setText(WZApplication.photographerInfo.txtNoThanksContinueSelecting);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancelling runs no callback, so the caller gets no signal that the user went
				// back to selecting.
				dismiss();
			}
		});
	}
	
	
}
