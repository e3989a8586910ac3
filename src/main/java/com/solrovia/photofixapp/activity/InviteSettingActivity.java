/*
 * Lets a signed-in user edit their event invitation: couple picture, wedding date, names, main
 * text, venue, address, ceremony and reception times, and parents' names. onCreate first fills
 * every field with hint text from WZApplication.photographerInfo and today's date. If a password
 * is stored under "UserPassword", it then fetches the user record, and init copies that record's
 * invitation values into the fields. The date lives in mYear, mMonth and mDay, which init, the
 * picker listener and updateDisplay share. Tapping the picture leads from a gallery pick to a
 * 480x480 crop into a file, then to a base64 upload. onSave sends every field's text through
 * UpdateEventTask.
 */
package com.solrovia.photofixapp.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.PhotographerInfo;
import com.solrovia.photofixapp.entity.UserInfo;
import com.solrovia.photofixapp.network.GetUserInfoTask;
import com.solrovia.photofixapp.network.RegisterPushTokenTask;
import com.solrovia.photofixapp.network.UpdateEventTask;
import com.solrovia.photofixapp.network.UploadImageTask;
import com.solrovia.photofixapp.utils.GlobalFunc;
import com.solrovia.photofixapp.utils.PrefManager;
import com.solrovia.photofixapp.view.DRMCircleImageView;
import com.solrovia.photofixapp.view.EditableText;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InviteSettingActivity extends BaseActivity {

    DRMCircleImageView mIvCoupleImage;
    EditableText edtDate;
    EditableText edtCoupleName;
    EditText edtMainText;
    EditableText edtPlace;
    EditableText edtAddress;
    EditableText edtCerTime;
    EditableText edtRecTime;
    EditableText edtBrideParent;
    EditableText edtGroomParent;

    String imgDecodableString="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadResources looks up views, and loadResources must run
        // before loadUserInfo, because init writes into the views that loadResources stored in the
        // fields.
        setContentView(R.layout.activity_invitation_setting);
        loadResources();
        loadUserInfo();
    }

    public void loadUserInfo() {

        // This reads the password that LoginActivity.loginWithPassword saves after a successful
        // login. If it is empty or absent, nothing is fetched and the form keeps its hints and
        // today's date.
        String password = PrefManager.readPrefString(getActivity(), "UserPassword");
        if (!TextUtils.isEmpty(password)) {
            loginWithPassword(password);
        }
    }

    public void loginWithPassword(String password) {

        GetUserInfoTask task = new GetUserInfoTask(this, password, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                if (userInfo != null) {
                    // The callback treats an id of 0 as a rejected password, and a null userInfo
                    // is ignored with no message.
                    if (userInfo.id == 0) {
                        showInformDialog(WZApplication.photographerInfo.txtWrong);
                    } else {
                        // init is called only after setUserInfo(userInfo), and every value it
                        // shows is read from WZApplication.userInfo.
                        String token = RegisterPushTokenTask.register(getActivity());
                        WZApplication.token = token;
                        application.setUserInfo(userInfo);
                        init();
                    }
                }
            }
        });
        task.execute();
    }

    public void loadResources() {
        PhotographerInfo info = WZApplication.photographerInfo;

        TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(info.txtInvitationTitle);


        mIvCoupleImage=(DRMCircleImageView) findViewById(R.id.iv_couple_image);
        mIvCoupleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result comes back to onActivityResult under REQUEST_LOAD_IMG, which passes
                // the picked URI on to cropImage.
                Intent galleryIntent = new Intent( Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );

                        startActivityForResult( galleryIntent, REQUEST_LOAD_IMG );

            }
        });


        edtDate = (EditableText)findViewById(R.id.tv_date);
        // The date field gets its text only from updateDisplay, which reads mYear, mMonth and mDay
        // set here, in init or by the date picker.
        edtDate.setEnableText(false);


        edtDate.setHintText(info.txtDateWed);

        edtCoupleName = (EditableText)findViewById(R.id.tv_couple_name);
        edtCoupleName.setHintText(info.txtCoupleNames);

        edtMainText = (EditText) findViewById(R.id.edt_main_text);
        edtMainText.setHint(info.txtInvText);

        edtPlace = (EditableText)findViewById(R.id.tv_place_name);
        edtPlace.setHintText(info.txtPlaceName);

        edtAddress = (EditableText)findViewById(R.id.tv_place_address);
        edtAddress.setHintText(info.txtPlaceAddress);

        edtCerTime = (EditableText)findViewById(R.id.tv_cer_time);
        edtCerTime.setHintText(info.txtCerTime);

        edtRecTime = (EditableText)findViewById(R.id.tv_reciepe_time);
        edtRecTime.setHintText(info.txtRecTime);

        edtBrideParent = (EditableText)findViewById(R.id.tv_brides_parent);
        edtBrideParent.setHintText(info.txtBrideParent);

        edtGroomParent = (EditableText)findViewById(R.id.tv_grooms_parent);
        edtGroomParent.setHintText(info.txtGroomParents);


        // Today's date is the default until init replaces it with the stored wedding date.
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        updateDisplay();
    }

    public void init() {

        // Picasso loads the stored picture URL asynchronously into the circular view.
        Picasso.with(this)
                .load(WZApplication.userInfo.invUserPicUrl)
                .into(mIvCoupleImage);

        edtDate.setText(WZApplication.userInfo.dateWed);

        edtCoupleName.setText(WZApplication.userInfo.invCoupleName);

        edtMainText.setText(WZApplication.userInfo.invText);

        edtPlace.setText(WZApplication.userInfo.invPlace);

        edtAddress.setText(WZApplication.userInfo.invAddress);

        edtCerTime.setText(WZApplication.userInfo.invCerTime);

        edtRecTime.setText(WZApplication.userInfo.invRecTime);

        edtBrideParent.setText(WZApplication.userInfo.invBrideParent);

        edtGroomParent.setText(WZApplication.userInfo.invGroomParent);

        Calendar cal = Calendar.getInstance();

        // With an empty dateWed the calendar keeps today. For example, "07/03/2021" parsed as
        // dd/MM/yyyy sets day 7, month index 2 and year 2021. If parsing fails, only the stack
        // trace is printed and today is kept.
        if(!WZApplication.userInfo.dateWed.equals("")){

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            try {
                cal.setTime(sdf.parse(WZApplication.userInfo.dateWed));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Calendar.MONTH is zero-based, and updateDisplay adds 1 when it shows the month.
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        updateDisplay();
    }

    /**
     * Stores the date picked in the dialog and refreshes the date field.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged and
                // updateDisplay adds 1.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    /**
     * Reached through showDialog(DATE_DIALOG_ID). The picker opens at the current mYear, mMonth
     * and mDay, and any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    /**
     * Takes a View so it can serve as a click handler, and it opens the dialog built in
     * onCreateDialog.
     */
    public void onDatePicker(View v) {
        showDialog(DATE_DIALOG_ID);
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    /**
     * Collects the nine fields' text as shown, with the date in updateDisplay's dd/MM/yyyy form,
     * and passes them to UpdateEventTask in this order. The screen closes only when the task calls
     * onDone.
     */
    public void onSave(View v) {
        String coupleName = edtCoupleName.getText();
        String dateWed = edtDate.getText();
        String mainText = edtMainText.getText().toString();
        String place = edtPlace.getText();
        String address = edtAddress.getText();
        String cerTime = edtCerTime.getText();
        String recTime = edtRecTime.getText();
        String brideParent = edtBrideParent.getText();
        String groomParent = edtGroomParent.getText();

        UpdateEventTask task = new UpdateEventTask(this,
                coupleName,
                dateWed,
                mainText,
                place,
                address,
                cerTime,
                recTime,
                brideParent,
                groomParent,
                true, new UpdateEventTask.OnUpdateEventListner() {
            @Override
            public void onDone() {
                finish();
            }
        });
        task.execute();
    }

    public void onPreview(View v) {
        // Opens the user's invitation link with whatever app handles ACTION_VIEW for that URI.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WZApplication.userInfo.invLink));
        startActivity(browserIntent);
    }

    private Uri mFileUri ;
    private Uri mFileCropUri ;


    /**
     * These request codes tell the gallery-pick and crop results apart in onActivityResult, and
     * DATE_DIALOG_ID keys the date picker dialog.
     */
    static final int REQUEST_LOAD_IMG = 1;
    static final int REQUEST_CROP_IMG = 2;
    static final int DATE_DIALOG_ID = 999;

    int mYear, mMonth, mDay;
    public void updateDisplay() {


        // Pads day and month to two digits, so mDay 7, mMonth 2 and mYear 2021 give "07/03/2021".
        // This is the same pattern init parses.
        edtDate.setText(String.format("%02d/%02d/%d", mDay, mMonth+1, mYear));

    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        try {

            // A successful pick goes to cropping, and a successful crop goes to upload. Any other
            // outcome, including a cancelled pick or crop, shows the "haven't picked" toast. An
            // exception thrown while cropping or uploading is caught here and shown as a generic
            // toast.
            if (requestCode == REQUEST_LOAD_IMG && resultCode == Activity.RESULT_OK && data!=null) {
                Uri pickedImage = data.getData();
                cropImage(pickedImage);
            } else if(requestCode == REQUEST_CROP_IMG && resultCode==Activity.RESULT_OK ){

                uploadCoupleImage();

            } else {
                Toast.makeText( this, "You haven't picked Image",
                        Toast.LENGTH_LONG ).show();
            }
        } catch ( Exception e ) {
            Toast.makeText( this, "Something went wrong", Toast.LENGTH_LONG )
                    .show();
        }

    }


    /**
     * Another way to pick from the gallery, with an explicit directory type. It uses the same
     * REQUEST_LOAD_IMG code, so its result follows the same crop path.
     */
    public void doTakeGallery() {
        try {
            Intent i = new Intent( Intent.ACTION_PICK, null );
            i.setType( "vnd.android.cursor.dir/image" );
            i.setData( MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
            startActivityForResult( i, REQUEST_LOAD_IMG );

        } catch ( Exception e ) {
            e.printStackTrace();

            showToast( "Your device doesn't support gallery images!" );
        }
    }


    /**
     * A null URI is ignored without any message. The crop asks for a 1:1 aspect, scales the image
     * to 480x480 and writes it to the file from GlobalFunc.getOutputMediaFile.
     */
    private void cropImage( Uri picUri ) {
        // call the standard crop action intent (the user device may not support
        // it)
        if (picUri != null) {
            try {
                File outputFile = GlobalFunc.getOutputMediaFile(this );
                if (outputFile == null) {

                    showToast( "Cannot create image file from camera." );
                } else {
                    Intent cropIntent = new Intent( "com.android.camera.action.CROP" );
                    // indicate image type and Uri
                    cropIntent.setDataAndType( picUri, "image/*" );
                    // set crop properties
                    cropIntent.putExtra( "crop", "true" );
                    // indicate aspect of desired crop
                    cropIntent.putExtra( "aspectX", 1 );
                    cropIntent.putExtra( "aspectY", 1 );

                    // SET THE SCALE OPTION
                    cropIntent.putExtra("scale", true);
                    cropIntent.putExtra("scaleUpIfNeeded", true);

                    // indicate output X and Y
                    cropIntent.putExtra( "outputX", 480 );
                    cropIntent.putExtra( "outputY", 480 );
                    // the result is written to the output file instead of being returned
                    cropIntent.putExtra( "setWallpaper", false );
                    cropIntent.putExtra( "return-data", false );
                    // The URI is kept in a field because the crop result intent is not read.
                    // uploadCoupleImage later finds the cropped image only through mFileCropUri.
                    mFileCropUri = Uri.fromFile( outputFile );
                    cropIntent.putExtra( MediaStore.EXTRA_OUTPUT,
                            mFileCropUri );

                    // start the activity - we handle returning in
                    // onActivityResult
                    startActivityForResult( cropIntent, REQUEST_CROP_IMG );
                }
            }

            // respond to users whose devices do not support the crop action
            catch ( Exception e ) {

                e.printStackTrace();


                showToast( "Your device doesn't support cropping images!" );
            }
        }

    }



    /**
     * Relies on cropImage having set mFileCropUri. It shows the cropped file at once, encodes it
     * to base64 for UploadImageTask, and deletes it once the upload reports done.
     */
    public void uploadCoupleImage(){

        final File tempFile = new File(mFileCropUri.getPath());
        Picasso.with(this).load(tempFile).into(mIvCoupleImage);
        String encodedString = GlobalFunc.get64StringFromImage(tempFile);

        UploadImageTask task = new UploadImageTask(this, encodedString, true, new UploadImageTask.OnUploadImageListner() {
            @Override
            public void onDone() {

                // The cropped file is only needed until the upload finishes, so it is removed here
                // rather than right after encoding.
                tempFile.delete();
            }
        });

        task.execute();
    }


}
