/*
 * Asks whether to go to checkout for a quick album. The "continue selecting" link only closes the
 * dialog. The checkout button closes it and then runs the Runnable passed to the constructor, if
 * one was given. Touching outside the dialog also closes it.
 */
package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.ResolutionSet;

public class ConfirmationToCreateQuickAlbumDlg extends BaseDialog
{
    //data
    private Runnable  runnableIfOk;
    
    /**
     * runnableIfOk may be null, in which case checkout only dismisses.
     */
    public ConfirmationToCreateQuickAlbumDlg(Context context, Runnable runnableIfOk)
    {
        super(context);
        this.runnableIfOk = runnableIfOk;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_confirmation_to_create_quick_album);

        View rootView = findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(rootView);
        setCanceledOnTouchOutside(true);
        initLayout();
    }
    
    public void initLayout()
    {
        TextView tvDescription = findViewById(R.id.tv_description);
        tvDescription.setText(WZApplication.photographerInfo.txtProceedToCheckout_QuickAlbum);

        TextView tvContinueSelecting = findViewById(R.id.tv_continue_selecting);
        // Wraps the text in <u> tags so that Html.fromHtml renders it underlined, like a link.
        tvContinueSelecting.setText(Html.fromHtml("<u>" + WZApplication.photographerInfo.txtContinueSelecting + "</u>"));
        tvContinueSelecting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        
        Button btnCheckout = findViewById(R.id.btn_check_out);
        btnCheckout.setText(WZApplication.photographerInfo.txtProceedToCheckout);
        btnCheckout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissed before the callback, so the callback runs while the dialog is already
                // closing.
                dismiss();
                if(runnableIfOk != null)
                {
                    runnableIfOk.run();
                }
            }
        });
    }
}
