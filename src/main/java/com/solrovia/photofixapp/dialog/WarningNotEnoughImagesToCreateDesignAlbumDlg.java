/*
 * Warns that the products are not yet filled up to their limits. It offers to finish the selection
 * anyway or to keep selecting. The finish button picks the next step from userInfo feature flags
 * and then closes the dialog. The normal-selection branch casts the context to BaseActivity, so
 * that path needs the dialog to be built with such an activity.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.activity.BaseActivity;
import com.solrovia.photofixapp.activity.CreateDesignAlbumActivity;
import com.solrovia.photofixapp.activity.QuickAlbumSlideShowActivity;
import com.solrovia.photofixapp.entity.ProductInfo;
import com.solrovia.photofixapp.network.CompleteProductTask;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class WarningNotEnoughImagesToCreateDesignAlbumDlg extends BaseDialog {
    Context context;

    public WarningNotEnoughImagesToCreateDesignAlbumDlg(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_warning_not_enough_image_to_create_design_album);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(rootView);
        setCanceledOnTouchOutside(true);

        initLayout();
    }

    public void initLayout() {

        // message followed by one "name - selected/limit" line per product
        StringBuilder warningDescription = new StringBuilder();
        warningDescription.append(WZApplication.photographerInfo.txtSelectinNotFinished).append("\n");
        // For example, a product named "Album" with 30 images and a limit of 40 adds "Album -
        // 30/40"; with no products only the message line remains.
        for (ProductInfo productInfo : WZApplication.userInfo.products) {
            warningDescription.append(productInfo.name).append(" - ");
            warningDescription.append(productInfo.images.size()).append("/").append(productInfo.limit).append("\n");
        }

        ((TextView) findViewById(R.id.tv_description)).setText(warningDescription.toString());

        TextView finish_selecting = (TextView) findViewById(R.id.finish_selecting);
        finish_selecting.setText(WZApplication.photographerInfo.txtFinishSelection);
        finish_selecting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are checked in order, mood board first, then normal selection, then
                // quick album, and only the first enabled one acts; if none is enabled the button
                // just closes the dialog.
                if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
                    context.startActivity(CreateDesignAlbumActivity.newIntent(context));
                } else if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                    // The value sent and stored is the opposite of hasFinishedSelection(), so this
                    // toggles the finished state.
                    boolean isFinishSelected = (!WZApplication.userInfo.hasFinishedSelection());
                    new CompleteProductTask(context, isFinishSelected).execute();
                    // set finishSelection
                    WZApplication.userInfo.setDoneGallery(isFinishSelected);
                    WZApplication.userInfo.showTheme = 0;
                    ((BaseActivity) context).startSuccessfulFinishSelectionDialog();
                } else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                    context.startActivity(QuickAlbumSlideShowActivity.newIntent(context));
                }
                // Runs after whichever branch started its next step.
                dismiss();
            }
        });

        TextView tvContinueSelecting = (TextView) findViewById(R.id.tv_continue_selecting);
        // The text is parsed as HTML so any markup in it renders styled; this button only closes
        // the dialog.
        tvContinueSelecting.setText(Html.fromHtml("" + WZApplication.photographerInfo.txtYesContinueSelecting));
        tvContinueSelecting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
