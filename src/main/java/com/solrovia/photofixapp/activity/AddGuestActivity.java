/*
 * Form for adding a guest by name and phone. loadResources fills the title, hints and save label
 * from photographerInfo. The save button runs AddGuestTask with the typed values, and the screen
 * closes only when the task calls its listener back.
 */
package com.solrovia.photofixapp.activity;

import android.os.Bundle;
import android.view.View;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.network.AddGuestTask;
import com.solrovia.photofixapp.view.EditableText;
import com.solrovia.photofixapp.view.TopNavigationBar;

public class AddGuestActivity extends BaseActivity {


    EditableText mEdtName, mEdtPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quest);
        loadResources();
        init();
    }

    public void loadResources() {

        // The title comes from the photographer's configured text, not from a resource.
        TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topBar.setTitle(WZApplication.photographerInfo.txtaddguest);
        mEdtName = (EditableText) findViewById(R.id.tv_name);
        mEdtPhone = (EditableText) findViewById(R.id.tv_phone);

        mEdtName.setHintText(WZApplication.photographerInfo.TxtDefaultName);
        mEdtPhone.setHintText(WZApplication.photographerInfo.TxtDefaultPhone);

        setTextOfView(R.id.tv_save, WZApplication.photographerInfo.txtSave);

    }

    public void init() {
    }

    @Override
    public void onTopLeftClick(View v) {
        // Closes without saving anything.
        finish();
    }

    public void onSaveGuest(View v) {
        String name = mEdtName.getText();
        String phone = mEdtPhone.getText();
        // Name and phone are read when the button is tapped and passed on unchecked. The activity
        // finishes only inside onAddGuest, so it stays open if the task never calls the listener.
        new AddGuestTask(AddGuestActivity.this, name, phone, true, new AddGuestTask.OnAddGuestListner() {

            @Override
            public void onAddGuest() {
                finish();
            }
        }).execute();
    }

}
