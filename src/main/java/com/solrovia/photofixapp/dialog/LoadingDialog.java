package com.solrovia.photofixapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * A spinner that keeps the screen busy while work runs.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
