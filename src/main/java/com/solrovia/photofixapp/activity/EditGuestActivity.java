/*
 * Edits one guest entry: init reads the guest's id, name, phone, status and the two counts from
 * the intent extras and fills the editable fields and labels with the photographer's localized
 * texts. Status is an index from 0 to 3 that picks one of four labels, both when the screen opens
 * and when the user picks from the dialog. Saving reads the fields back and runs SaveGuestTask;
 * deleting runs DeleteGuestTask with the id; each closes the screen from its callback.
 */
package com.solrovia.photofixapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.network.DeleteGuestTask;
import com.solrovia.photofixapp.network.SaveGuestTask;
import com.solrovia.photofixapp.view.EditableText;
import com.solrovia.photofixapp.view.TopNavigationBar;

public class EditGuestActivity extends BaseActivity {
	EditableText mEdtName;
	EditableText mEdtPhone;
	EditableText mEdtComming;
	EditableText mEdtMaybe;
	long id = 0;
	long comming = 0;
	long maybe = 0;
	int mStatus = 0;
	String name;
	String phone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_quest);
		init();
	}
	TextView txtComming;
    TextView txtMaybe;
	public void init() {
		// The intent must carry extras. Bundle getters return 0 for a missing long and null for a
		// missing string. The status arrives as a long and is narrowed to int.
		id = this.getIntent().getExtras().getLong("id");
		name = this.getIntent().getExtras().getString("name");
		phone = this.getIntent().getExtras().getString("phone");
		mStatus = (int) this.getIntent().getExtras().getLong("status");
		comming = this.getIntent().getExtras().getLong("comming");
		maybe = this.getIntent().getExtras().getLong("maybe");
		
		
		mEdtName = (EditableText)findViewById(R.id.tv_name);
		mEdtName.setText(name);
		
		mEdtPhone = (EditableText)findViewById(R.id.tv_phone);
		mEdtPhone.setText(phone);
		
		mEdtComming = (EditableText)findViewById(R.id.tv_comming);
		mEdtComming.setText(String.format("%d", comming));
		
		mEdtMaybe = (EditableText)findViewById(R.id.tv_maybe);
		mEdtMaybe.setText(String.format("%d", maybe));
		
		txtComming = (TextView)findViewById(R.id.tv_comming_for_sure);
		txtMaybe = (TextView)findViewById(R.id.tv_comming_not_for_sure);
        TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        PhotographerInfo info = WZApplication.photographerInfo;
        topBar.setTitle(info.txtEditTitle);
        txtComming.setText(info.txtCommingSure);
        txtMaybe.setText(info.txtCommingMaybe);
        setTextOfView(R.id.tv_delete_guest, info.txtDeleteGuest);
        // A status outside 0 to 3 leaves the status text as the layout set it.
        if (mStatus == 0) {
            setTextOfView(R.id.tv_status, info.txtToInvite);
        } else if (mStatus == 1) {
            setTextOfView(R.id.tv_status, info.txtResponded);
        } else if (mStatus == 2) {
            setTextOfView(R.id.tv_status, info.txtWaitingForResponse);
        } else if (mStatus == 3) {
            setTextOfView(R.id.tv_status, info.txtNotComing);
        }
        setTextOfView(R.id.tv_save, info.txtSaveChanges);
	}

    @Override
    public void onTopLeftClick(View view){
        finish();
    }

	public void onSaveChanges(View v){
		name = mEdtName.getText();
		phone = mEdtPhone.getText();
		// Text such as " 4 " is trimmed and read as 4.
		comming = count(mEdtComming);
		maybe = count(mEdtMaybe);
		// The counts are passed with maybe before comming; the callback closes the screen only
		// when the task reports the save.
		new SaveGuestTask(this, mStatus, id, name, phone, maybe, comming, true, new SaveGuestTask.OnSaveGuestListner() {
			
			@Override
			public void OnSaveGuest() {
				finish();
			}
		}).execute();
	}
	
	/**
	 * A cleared field, or text that is no whole number, counts as 0.
	 */
	static long count(EditableText field) {
		try {
			return Long.parseLong(field.getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void onDeleteGuest(View v){
		new DeleteGuestTask(this, id, true, new DeleteGuestTask.OnDeleteGuestListner() {
			
			@Override
			public void OnDeleteGuest() {
				finish();
			}
			
		}).execute();
	}
	
	/**
	 * The dialog items are in the same order as the 0 to 3 status codes used in init, so the
	 * picked index can be stored as the status directly.
	 */
	public void onSelectStatus(View v){
	    final PhotographerInfo info = WZApplication.photographerInfo;
		final CharSequence[] status = {info.txtToInvite, info.txtResponded, info.txtWaitingForResponse,
                info.txtNotComing};

		AlertDialog.Builder builder = new AlertDialog.Builder(EditGuestActivity.this);
		builder.setItems(status, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	// The new status only changes the label and the field here; it reaches the server
		    	// only when onSaveChanges sends it.
		    	mStatus = which;
		    	if (mStatus == 0) {
                    setTextOfView(R.id.tv_status, info.txtToInvite);
                } else if (mStatus == 1) {
                    setTextOfView(R.id.tv_status, info.txtResponded);
                } else if (mStatus == 2) {
                    setTextOfView(R.id.tv_status, info.txtWaitingForResponse);
                } else if (mStatus == 3) {
                    setTextOfView(R.id.tv_status, info.txtNotComing);
                }
		    }
		});
		builder.show();
	}
}
