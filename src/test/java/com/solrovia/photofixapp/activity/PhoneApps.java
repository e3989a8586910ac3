package com.solrovia.photofixapp.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.solrovia.photofixapp.ServerRule;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/** The phone around the app: other apps installed on it, and the client's login. */
final class PhoneApps {

    private PhoneApps() {
    }

    /** Installs an app named label whose one screen takes this action (and MIME type, if given). */
    static void install(String pkg, String label, String action, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(p);
        ComponentName screen = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(screen).applicationInfo = p.applicationInfo;
        IntentFilter filter = type == null ? new IntentFilter(action) : new IntentFilter(action, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(screen, filter);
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
