/*
 * Lets the user edit and send an SMS whose kind comes from the "type" extra: 1 uses the invite
 * title and text, 2 the reminder ones and 3 the thanks ones, all read from the shared user and
 * photographer info. A text watcher caps the message at 100 characters. onSendSms passes the type,
 * the phone and URL lists from the extras and the edited text to SendSMSTask, and closes with a
 * slide-down transition when it is done.
 */
package com.solrovia.photofixapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.UserInfo;
import com.solrovia.photofixapp.network.SendSMSTask;

import java.util.ArrayList;

public class ThanksActivity extends BaseActivity {

    EditText mEdtText;
    TextView mTvTitle;

    ArrayList<String> mPhones = new ArrayList<>();
    ArrayList<String> mUrls = new ArrayList<>();
    int mType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);
        init();
    }

    public void init() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEdtText = (EditText) findViewById(R.id.edt_text);
        // The intent must carry extras; a type other than 1, 2 or 3 leaves the title and message
        // unset.
        mType = getIntent().getExtras().getInt("type");

        UserInfo userInfo = WZApplication.userInfo;
        if (mType == 1)   {
            mTvTitle.setText(WZApplication.photographerInfo.txtInviteTitleSMS);
            mEdtText.setText(userInfo.smsInvite);
        }else if (mType == 3){
            mTvTitle.setText(WZApplication.photographerInfo.txtThanksTitleSMS);
            mEdtText.setText(userInfo.smsThanks);
        } else if (mType == 2)  {
            mTvTitle.setText(WZApplication.photographerInfo.txtRemindTitleSMS);
            mEdtText.setText(userInfo.smsRemind);
        }

        setTextOfView(R.id.tv_send_text, WZApplication.photographerInfo.smsTitleText);

        // Keep the message within LIMIT characters by restoring the previous text
        mEdtText.addTextChangedListener(new TextWatcher() {
            String message;
            // Captured before each edit, trimmed to LIMIT characters.
            int LIMIT = 100;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                message = mEdtText.getText().toString();
                message = message.substring(0, Math.min(LIMIT, message.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > LIMIT) {
                    // An edit that goes past LIMIT restores the text saved before it. For example,
                    // pasting 5 characters into 100 gives 105, which is reverted to the earlier
                    // 100. The restore fires the watcher again, but at 100 characters it does not
                    // loop.
                    mEdtText.setText(message);
                }
            }
        });

        // Both "urls" and "phones" must be present in the extras, because addAll throws on a null
        // list.
        mUrls.addAll(getIntent().getExtras().getStringArrayList("urls"));
        mPhones.addAll(getIntent().getExtras().getStringArrayList("phones"));
    }

    public void onSendSms(View v) {
        String contents = mEdtText.getText().toString();
        // Sends the text as edited, not the prefilled template; this screen closes only once the
        // task reports done.
        new SendSMSTask(this, mType, mPhones, mUrls, contents, true, new SendSMSTask.OnSendSmsListner() {
            @Override
            public void onDone() {
                finish();
                overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
            }
        }).execute();
    }

    public void onClickBack(View v) {
        finish();
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-down transition as the other exits.
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
    }


}
