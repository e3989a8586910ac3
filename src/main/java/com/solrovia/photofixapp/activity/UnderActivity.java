package com.solrovia.photofixapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrovia.photofixapp.utils.MyLog;

/**
 * Common class for all classes which do not display any view
 * and simply redirect to another activity(finish current activity without
 * animation)
 */
public class UnderActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));

        int moveTo = getIntent().getIntExtra("MoveTo", 2);
        MyLog.d("MOVE TO : %d", moveTo);

        // Case 1 only finishes this activity. Cases 2 and 3 start another screen and then finish
        // it, so no blank screen stays behind. Any other value does nothing.
        switch (moveTo) {
            case 1:
                finish();
                overridePendingTransition(0, 0);
                break;
            case 2:
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;
            case 3:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
