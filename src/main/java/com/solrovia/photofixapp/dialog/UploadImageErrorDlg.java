/*
 * Reports a failed image upload, with a title and a description taken from userInfo texts. The
 * layout is scaled before the texts are filled in. Its one button closes the dialog and does
 * nothing else; tapping outside closes it as well.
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

public class UploadImageErrorDlg extends BaseDialog {

    Context context;
    public UploadImageErrorDlg(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_upload_image_error);
        // Scaling runs on the root view before initLayout sets any text.
        ResolutionSet._instance.iterateChild(findViewById(R.id.rootView));
        setCanceledOnTouchOutside(true);
        initLayout();
    }

    public void initLayout() {
        ((TextView) findViewById(R.id.tv_title)).setText(WZApplication.userInfo.txtSorryError);
        ((TextView) findViewById(R.id.tv_description)).setText(WZApplication.userInfo.txtSorryErrorDescription);

        // Closing is the button's only effect; no callback is invoked.
        Button btnGoBack = (Button) findViewById(R.id.btn_go_back);
        btnGoBack.setText(WZApplication.userInfo.txtBackToImageFeed);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadImageErrorDlg.this.dismiss();
            }
        });
    }
}
