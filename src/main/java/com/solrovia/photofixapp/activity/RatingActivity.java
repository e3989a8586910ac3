/*
 * Asks the user to review the photographer on Facebook, filling the logo and all texts from
 * WZApplication.photographerInfo. The page opens in the Facebook app when that package is
 * installed and in the browser otherwise. A checkbox writes its state to the showFacebookReview
 * preference. Back and close both leave with the same fade transition.
 */
package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.PrefManager;

public class RatingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        // R.drawable.ic_logo is passed as the default image for the photographer's logo.
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo, R.drawable.ic_logo);

        ((TextView) findViewById(R.id.tv_name)).setText(WZApplication.photographerInfo.name);
        ((TextView) findViewById(R.id.tv_satisfaction)).setText(WZApplication.photographerInfo.txtReviewFirstLine);
        ((TextView) findViewById(R.id.tv_write_review)).setText(WZApplication.photographerInfo.txtReviewSecondLine);
        ((TextView) findViewById(R.id.tv_facebook_review)).setText(WZApplication.photographerInfo.txtFacebookReview);
        ((TextView) findViewById(R.id.tv_sorry_not_now)).setText(WZApplication.photographerInfo.txtNotNow);
        ((TextView) findViewById(R.id.tv_dont_show_message)).setText(WZApplication.photographerInfo.txtDontShowAgain);

        CheckBox checkbox = (CheckBox) findViewById(R.id.chk_dont_show);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Writes isChecked straight to the showFacebookReview preference on each toggle,
                // so checking stores true and unchecking stores false.
                PrefManager.savePrefBoolean(RatingActivity.this, "showFacebookReview", isChecked);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the fade pair replaces the default exit animation of the finishing
        // activity.
        overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
    }


    public void onClose(View view) {
        finish();
        overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
    }

    public void onClickFacebook(View view) {
        String facebookPageId = WZApplication.photographerInfo.facebookReviewPageID;
        try {
            // Throws if the Facebook app is not installed, falling back to the web page
            getApplicationContext().getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("fb://page/%s", facebookPageId))));
        } catch (Exception e) {
            // Any exception, not only a missing package, ends here and opens the same page ID on
            // the web.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("https://www.facebook.com/%s", facebookPageId))));
        }
    }
}
