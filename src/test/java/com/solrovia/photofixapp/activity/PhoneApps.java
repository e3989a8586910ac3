package com.solrovia.photofixapp.activity;

import android.content.Intent;

import com.solrovia.photofixapp.AppDriver;
import com.solrovia.photofixapp.ServerRule;

/** The phone around the app: other apps installed on it, and the client's login. */
final class PhoneApps {

    private PhoneApps() {
    }

    static void install(String pkg, String label, String action, String type) throws Exception {
        AppDriver.install(pkg, label, action, type);
    }

    /** Starts the app and logs the client in as a person would; the gallery is then in front. */
    static UserGalleryActivity login(ServerRule rule, String password) {
        rule.app.start(SplashActivity.class, null);
        rule.app.click("btn_top_right");
        rule.app.type("edt_password", password);
        rule.app.click("btn_login");
        rule.app.click("Agree");
        return rule.app.current(UserGalleryActivity.class);
    }

    /** The newest intent the app sent to another app. */
    static Intent lastExternal(ServerRule rule) {
        if (rule.app.external.isEmpty())
            throw new AssertionError("no intent to another app\n" + rule.app.screenText());
        return rule.app.external.get(rule.app.external.size() - 1);
    }
}
