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

        // Only case 1 finishes this activity. Cases 2 and 3 start another screen and leave it
        // open. Any other value does nothing.
        switch (moveTo) {
            case 1:
                finish();
                overridePendingTransition(0, 0);
                break;
            case 2:
                startActivity(new Intent(this, SplashActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
