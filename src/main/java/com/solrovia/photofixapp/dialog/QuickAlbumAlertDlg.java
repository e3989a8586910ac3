/*
 * Shows one of two quick-album prompts, chosen by the flag given to the constructor: an
 * explanation of how to build a quick album, or an offer to go to checkout. onCreate loads the
 * layout that matches the flag and scales its views through ResolutionSet. It then fills the texts
 * from the global photographerInfo and userInfo strings with the matching initializer. Both
 * initializers look up view ids from the layout onCreate chose, so calling the other one would not
 * find its views.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.activity.UserShopPrintActivity;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class QuickAlbumAlertDlg extends BaseDialog {

    Context mContext;
    WZApplication application;

    /**
     * Fixed at construction, so the layout and the initializer chosen in onCreate always agree.
     */
    private boolean isAskingForCheckout;


    public QuickAlbumAlertDlg(Context context, boolean isAskingForCheckout) {
        super(context);
        mContext = context;
        this.isAskingForCheckout = isAskingForCheckout;
        application = (WZApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        int layoutId;
        if(isAskingForCheckout){
            layoutId = R.layout.dlg_quick_album_alert_checkout;
        }else{
            layoutId = R.layout.dlg_quick_album_alert;
        }

        setContentView(layoutId);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        // Scaling runs before any text is set, so it works on the freshly inflated layout.
        ResolutionSet._instance.iterateChild(rootView);

        if (isAskingForCheckout) {
            initLayoutForCheckoutDialog();
        } else {
            initLayout();
        }

    }

    /**
     * Builds the explanation as HTML: the one-click text is bolded after the create text, and the
     * {min} and {max} placeholders are replaced with the bold userInfo limits. For example,
     * "Select {min} to {max}" with a minimum of 20 and a maximum of 40 shows "1. Select 20 to 40"
     * with both numbers bold. The second step is plain text prefixed "2.", and the button only
     * closes the dialog.
     */
    public void initLayout() {
        ((TextView) findViewById(R.id.txtCreateBeautiful))
                .setText(Html.fromHtml(WZApplication.photographerInfo.txtCreateBeautiful + ' ' + "<b>" + WZApplication.photographerInfo.txtOneClick + "</b>"));

        ((TextView) findViewById(R.id.txtSelecFromXtoY))
                .setText(Html.fromHtml(String.format("1. %s", WZApplication.photographerInfo.txtSelecFromXtoY.replace("{min}",
                        "<b>" + WZApplication.userInfo.quickAlbumButtonMin + "</b>").replace("{max}",
                        "<b>" + WZApplication.userInfo.quickAlbumButtonMax + "</b>"))));

        ((TextView) findViewById(R.id.txtWhenFinishSelecting))
                .setText(String.format("2. %s", WZApplication.photographerInfo.txtWhenFinishSelecting));

        Button btnContinueSelection = (Button) findViewById(R.id.txtContinueSelection);
        btnContinueSelection.setText(WZApplication.photographerInfo.txtContinueSelection);
        btnContinueSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Checkout closes the dialog and then opens UserShopPrintActivity, passing true to its
     * newIntent; the other button only closes the dialog.
     */
    public void initLayoutForCheckoutDialog() {
        ((TextView) findViewById(R.id.txtFinishedSelectingPhotos))
                .setText(WZApplication.photographerInfo.txtFinishedSelectingPhotos);

        ((TextView) findViewById(R.id.txtProceedToCheckout))
                .setText(WZApplication.photographerInfo.txtProceedToCheckout_QuickAlbum);

        Button btnCheckout = (Button) findViewById(R.id.txtCheckout);
        btnCheckout.setText(WZApplication.photographerInfo.txtCheckout_QuickAlbum);
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getContext().startActivity(UserShopPrintActivity.newIntent(getContext(), true));
            }
        });

        Button btnCancel = (Button) findViewById(R.id.txtNoThanksContinueSelecting);
        btnCancel.setText(WZApplication.photographerInfo.txtNoThanksContinueSelecting);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
