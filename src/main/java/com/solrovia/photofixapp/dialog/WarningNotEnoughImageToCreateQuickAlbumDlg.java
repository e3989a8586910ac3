/*
 * Warns that the quick album cannot be built yet, showing how many images are selected against the
 * userInfo minimum. The count comes from the caller. Continuing only closes the dialog, as does
 * tapping outside.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class WarningNotEnoughImageToCreateQuickAlbumDlg extends BaseDialog {

    /**
     * Supplied by the caller and only displayed; it is not compared with the minimum here.
     */
    private int selectedImageSize;

    public WarningNotEnoughImageToCreateQuickAlbumDlg(Context context, int selectedImageSize) {
        super(context);
        this.selectedImageSize = selectedImageSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_warning_not_enough_image_to_quick_album);
        View rootView = findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(rootView);
        setCanceledOnTouchOutside(true);
        initLayout();
    }

    /**
     * For example, 12 selected with a minimum of 20 gives the message, then "12/20", each followed
     * by a line break.
     */
    public void initLayout() {

        // message followed by "selected count/minimum required"
        String warningDescription = WZApplication.photographerInfo.txtSelectinNotFinished + "\n" +
                selectedImageSize + "/" + WZApplication.userInfo.quickAlbumButtonMin + "\n";

        ((TextView) findViewById(R.id.tv_description)).setText(warningDescription);

        Button btnContinueSelecting = (Button) findViewById(R.id.btn_continue_selecting);
        btnContinueSelecting.setText(WZApplication.photographerInfo.txtContinueSelecting);
        btnContinueSelecting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
