/*
 * Shows a yes-or-no confirmation and returns the user's choice through two callbacks. All of its
 * texts come from the shared photographer info strings. The constructor stores the callbacks,
 * onCreate inflates and scales the layout, and initLayout binds the texts and click handlers.
 * Either choice dismisses the dialog before its callback runs, and a null callback only closes it.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class ConfirmationToGoMoodboardDlg extends BaseDialog {
	
	/**
	 * Runs after the dialog is dismissed by the main button; may be null, in which case the button
	 * only closes the dialog.
	 */
	private final Runnable runnableIfOk;
	private final Runnable runnableIfNotOk;
	
	public ConfirmationToGoMoodboardDlg(Context context, Runnable runnableIfOk, Runnable runnableIfNotOk) {
		super(context);
		this.runnableIfOk=runnableIfOk;
		this.runnableIfNotOk=runnableIfNotOk;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This layout is the one named for the quick-album confirmation, so the view ids looked up
		// in initLayout must exist in it.
		setContentView(R.layout.dlg_confirmation_to_create_quick_album);
		View rootView = findViewById(R.id.rootView);
		
		// Walks the root view's children to scale them; it has to run after setContentView so the
		// views exist.
		ResolutionSet._instance.iterateChild(rootView);
		
		// Touching outside closes the dialog without running either callback.
		setCanceledOnTouchOutside(true);
		

		initLayout();
	}

	public void initLayout() {
		
		
		TextView tv_description=(TextView) findViewById(R.id.tv_description);
		tv_description.setText(WZApplication.photographerInfo.txtDidYouFinish);
		
		TextView tv_continue_selecting=(TextView) findViewById(R.id.tv_continue_selecting);
		
		// The text is wrapped in an underline tag and parsed as HTML, so the label is drawn
		// underlined.
		tv_continue_selecting.setText(Html.fromHtml("<u>"+WZApplication.photographerInfo.txtContinueSelecting+"</u>"));
		tv_continue_selecting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if(runnableIfNotOk!=null) {
					runnableIfNotOk.run();
				}
			}
		});
		
		Button btn_check_out=(Button) findViewById(R.id.btn_check_out);
		
		btn_check_out.setText(WZApplication.photographerInfo.txtYesGoDesignAndFav);
		btn_check_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if(runnableIfOk!=null) {
					runnableIfOk.run();
				}
			}
		});
	}
	
}
