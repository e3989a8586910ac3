/*
 * Tests the client password login. A correct password shows the terms, and agreeing opens the
 * gallery and saves the password, which the next start reuses without asking. An empty password
 * shows the studio's empty text; a wrong one shows its wrong text after the terms, and nothing is
 * saved. It also checks the login screen with only two login pictures, and the menu and
 * photographer buttons.
 */
package com.solrovia.photofixapp.activity;

import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.entity.UserInfo;
import com.solrovia.photofixapp.utils.PrefManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 5: a client logs in with a password. */
@RunWith(RobolectricTestRunner.class)
public class ClientLoginTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private void openLogin() {
        rule.app.start(SplashActivity.class, null);
        rule.app.click("btn_top_right");
        rule.app.current(LoginActivity.class);
    }

    @Test
    public void passwordLogsInAfterTheTermsAndIsUsedAgainAtTheNextStart() throws Exception {
        JSONObject stacks = ServerRule.server.db.getJSONObject("stacks");
        // Seeds a one-item stack under this key; after login the list must be empty.
        stacks.put("7f3c2a10-1234-4c1e-9a1b-000000000101", new JSONArray().put("old.jpg"));
        openLogin();
        rule.app.type("edt_password", "1234");
        rule.app.click("btn_login");
        rule.app.click("tv_privacy_title");
        // The privacy title opens the policy text, and OK closes it before the terms are agreed.
        assertTrue(rule.app.screenText(), rule.app.screenText().contains("We never sell your data"));
        rule.app.click("OK");
        rule.app.click("Agree");

        UserGalleryActivity gallery = rule.app.current(UserGalleryActivity.class);
        assertEquals("Emma & Noah", WZApplication.userInfo.name);
        assertEquals("1234", PrefManager.readPrefString(gallery, "UserPassword"));
        assertEquals(0, stacks.getJSONArray("7f3c2a10-1234-4c1e-9a1b-000000000101").length());
        // Every log line is checked, so the password must not appear as a password= parameter
        // anywhere in the log.
        for (ShadowLog.LogItem log : ShadowLog.getLogs())
            assertFalse("the password stays out of the URL and the log: " + log.msg, log.msg.contains("password=1234"));

        // the app starts again: the saved password logs in with no questions
        WZApplication.userInfo = new UserInfo();
        // With the in-memory user cleared, the splash must log in from the saved password alone
        // and land on the gallery as user 101.
        rule.app.start(SplashActivity.class, null);
        rule.app.current(UserGalleryActivity.class);
        assertEquals(101, WZApplication.userInfo.id);
    }

    @Test
    public void emptyOrWrongPasswordIsRefused() {
        openLogin();
        rule.app.click("btn_login");
        // The empty-password text comes from the loaded photographer info, so the test looks it up
        // instead of spelling it out.
        assertTrue(rule.app.screenText().contains(WZApplication.photographerInfo.txtEmpty));
        rule.app.click("OK");

        rule.app.type("edt_password", "9999");
        rule.app.click("btn_login");
        rule.app.click("Agree");
        // A wrong password still passes through the terms before the refusal text shows and the
        // login screen stays in front.
        assertTrue(rule.app.screenText().contains(WZApplication.photographerInfo.txtWrong));
        rule.app.current(LoginActivity.class);
        assertEquals("", PrefManager.readPrefString(rule.app.current(), "UserPassword"));
    }

    @Test
    public void loginScreenShowsWithTwoLoginPictures() throws Exception {
        JSONArray pictures = ServerRule.server.db.getJSONObject("photographer").getJSONArray("loginPictures");
        // Removing index 3 before index 2 drops the fourth and third pictures and leaves the first
        // two; the other order would remove a different picture.
        pictures.remove(3);
        pictures.remove(2);
        openLogin();
        assertTrue(rule.app.screenText().contains("Welcome to Studio Lumen"));
    }

    @Test
    public void menuAndPhotographerButtons() {
        openLogin();
        LoginActivity login = rule.app.current(LoginActivity.class);
        rule.app.click("btn_browse");
        assertTrue(login.isMenuShowing());
        // Back is pressed after the menu opens, before the photographer button is tapped.
        rule.app.back();
        rule.app.click("btn_photographer");
        rule.app.current(PhotographerActivity.class);
    }
}
