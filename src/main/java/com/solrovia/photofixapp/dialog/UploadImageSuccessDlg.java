/*
 * Reports a successful image upload with userInfo texts and a single button. The button closes the
 * dialog and then runs the optional callback given to the constructor. Tapping outside also closes
 * the dialog, but that way the callback is not run.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class UploadImageSuccessDlg extends BaseDialog {

    Context context;
    /**
     * May be null; it runs only from the button, never when the dialog is cancelled another way.
     */
    private final Runnable runnableIfOk;

    public UploadImageSuccessDlg(@NonNull Context context, Runnable runnableIfOk) {
        super(context);
        this.context = context;
        this.runnableIfOk = runnableIfOk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_upload_image_sucess);
        ResolutionSet._instance.iterateChild(findViewById(R.id.rootView));
        setCanceledOnTouchOutside(true);
        initLayout();
    }

    public void initLayout() {
        ((TextView) findViewById(R.id.tv_title)).setText(WZApplication.userInfo.txtCongratulation);
        ((TextView) findViewById(R.id.tv_description)).setText(WZApplication.userInfo.txtImagesUploaded);

        Button btnGoBack = (Button) findViewById(R.id.btn_go_back);
        btnGoBack.setText(WZApplication.userInfo.txtBackToImageFeed);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so the callback runs with the dialog already dismissed.
                UploadImageSuccessDlg.this.dismiss();
                if (runnableIfOk != null) {
                    runnableIfOk.run();
                }
            }
        });
    }
}
