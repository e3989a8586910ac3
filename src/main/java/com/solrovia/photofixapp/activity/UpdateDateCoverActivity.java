/*
 * Lets a logged-in user set the name and date printed on the album cover for one moodboard.
 * newIntent puts the moodboard id in the intent; without that id, or without a logged-in user,
 * onCreate calls startOver instead of building the form. onApply requires both fields to be
 * non-empty and sends them as JSON through UpdateDateCoverTask. On success it starts
 * CompleteProductTask and shows the order-complete dialog. When that dialog succeeds, it updates
 * the shared user state, opens UserGalleryActivity and finishes.
 */
package com.solrovia.photofixapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.LoadingDialog;
import com.solrovia.photofixapp.dialog.MoodboardOrderCompleteDlg;
import com.solrovia.photofixapp.network.CompleteProductTask;
import com.solrovia.photofixapp.network.UpdateDateCoverTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDateCoverActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_MOODBOARD_ID = "moodboard_id";
    private static final String TAG = UpdateDateCoverActivity.class.getSimpleName();

    private EditText mEdNameOnCover;
    private EditText mEdDateOnCover;
    private Button btnOK;
    private long moodboardId;

    /**
     * Packs the moodboard id under EXTRA_MOODBOARD_ID, which is the key onCreate reads.
     */
    public static Intent newIntent(Context context, long moodboardId) {
        Intent intent = new Intent(context, UpdateDateCoverActivity.class);
        intent.putExtra(EXTRA_MOODBOARD_ID, moodboardId);
        return intent;
    }

    //CONSTRUCTION
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_date_cover);

        moodboardId = getIntent().getLongExtra(EXTRA_MOODBOARD_ID, -1);

        // -1 is the default that getLongExtra returns when the extra is absent, so it marks a
        // missing id.
        if (moodboardId == -1) {
            startOver();
            return;
        }

        // initLayout reads fields of userInfo, so it runs only once userInfo is non-null and
        // logged in.
        if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {
            initLayout();
        } else {
            startOver();
        }
    }

    public void initLayout() {
        btnOK = (Button) findViewById(R.id.button_ok);
        btnOK.setText(WZApplication.photographerInfo.txtApply);

        TextView txtNameOnCover = (TextView) findViewById(R.id.tv_editNameOnCover);
        txtNameOnCover.setText(WZApplication.userInfo.txtEditNameOnCover);

        TextView txtDateOnCover = (TextView) findViewById(R.id.tv_editDateOnCover);
        txtDateOnCover.setText(WZApplication.userInfo.txtEditDateOnCover);

        TextView txtEditTextForAlbumCover = (TextView) findViewById(R.id.tv_editTextForAlbumCover);
        txtEditTextForAlbumCover.setText(WZApplication.userInfo.txtEditTextForAlbumCover);

        mEdNameOnCover = (EditText) findViewById(R.id.ed_editNameOnCover);
        mEdNameOnCover.setText(WZApplication.userInfo.albumCoverTitle);

        mEdDateOnCover = (EditText) findViewById(R.id.ed_editDateOnCover);
        mEdDateOnCover.setText(WZApplication.userInfo.dateOnCover);

        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_ok) {
            onApply();
        }
    }

    public void onApply() {
        // The loading dialog stays up through the update and is dismissed on the empty-field
        // path, when the update fails, or when the order dialog succeeds.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        String nameOnCover = mEdNameOnCover.getText().toString();
        String dateOnCover = mEdDateOnCover.getText().toString();

        // TextUtils.isEmpty checks only for null or zero length, so a field holding just spaces
        // still passes.
        if (!TextUtils.isEmpty(nameOnCover) && !TextUtils.isEmpty(dateOnCover)) {
            JSONObject params = new JSONObject();
            try {
                params.put("albumCoverName", nameOnCover);
                params.put("albumCoverDate", dateOnCover);
            } catch (JSONException e) {
                Log.e(TAG, "onApply: ", e);
                Toast.makeText(this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
            }
            UpdateDateCoverTask task = new UpdateDateCoverTask(this, params, false, new UpdateDateCoverTask.OnUpdateDateCoverListener() {
                @Override
                public void onResponse(boolean isSuccess) {
                    if (isSuccess) {
                        // Used both for CompleteProductTask and for setDoneGallery, so the two
                        // always agree. It is true when the selection has not finished.
                        boolean isDone = !WZApplication.userInfo.hasFinishedSelection();
                        // The dialog is shown right away; it does not wait for this task's result.
                        new CompleteProductTask(getActivity(), isDone, moodboardId).execute();
                        new MoodboardOrderCompleteDlg(UpdateDateCoverActivity.this, new MoodboardOrderCompleteDlg.OnOrderCompleteListener() {
                            @Override
                            public void onSuccess() {
                                // The loading dialog stays open until the user completes the order
                                // dialog.
                                loadingDialog.dismiss();
                                WZApplication.userInfo.setDoneGallery(isDone);
                                WZApplication.userInfo.showTheme = 0;

                                Intent intent = new Intent(getActivity(), UserGalleryActivity.class);
                                // Opens the gallery and finishes this screen, after the cover
                                // update and the order dialog have both succeeded.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
                    } else {
                        loadingDialog.dismiss();
                        Toast.makeText(UpdateDateCoverActivity.this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            task.execute();
        } else {
            // An empty field dismisses the loading dialog right away and sends nothing.
            loadingDialog.dismiss();
            Toast.makeText(UpdateDateCoverActivity.this, "Fields must not be empty!", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
