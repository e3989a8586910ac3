package com.solrovia.photofixapp.activity;

import android.content.Intent;

import com.solrovia.photofixapp.ServerRule;

/** What the app sent to other apps. */
final class PhoneApps {

    private PhoneApps() {
    }

    /** The newest intent the app sent to another app. */
    static Intent lastExternal(ServerRule rule) {
        if (rule.app.external.isEmpty())
            throw new AssertionError("no intent to another app\n" + rule.app.screenText());
        return rule.app.external.get(rule.app.external.size() - 1);
    }
}
