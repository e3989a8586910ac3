/*
 * Tests the push path under Robolectric against the stub server that ServerRule starts.
 * Registration at the splash start must store a device row on the server, and a pushed message
 * must become a notification whose tap opens the detail screen. push broadcasts a RECEIVE intent
 * to the app's receiver and idles the main looper so the receiver runs. runStartedServices then
 * passes each started service intent to GCMIntentService and lets the app's background work
 * settle. Both helpers share the one Application and the rule's AppDriver.
 */
package com.solrovia.photofixapp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.solrovia.photofixapp.activity.PhotoDetailActivity;
import com.solrovia.photofixapp.activity.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    /**
     * Before each test the rule puts the server data back at its seed state and clears the
     * logged-in user.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    final Application app = RuntimeEnvironment.getApplication();

    /** Runs the services the app started, as Android would, then lets the app's work finish. */
    void runStartedServices() {
        Intent started;
        // Takes started-service intents one at a time until the shadow reports none left, so a
        // service started while an earlier one was handled also runs.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Each started service must be the GCM intent service, so any other service fails the
            // test instead of being skipped.
            assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
            // Runs the whole service lifecycle synchronously: it creates the service, delivers
            // this one intent and then destroys it.
            Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent().destroy();
        }
        // settle lets the app's pending work finish before the caller asserts.
        rule.app.settle();
    }

    /** The push service's delivery: a RECEIVE broadcast to the app's GCM receiver. */
    void push(Intent message) {
        // The category carries the app's package name, as GCM deliveries do, and the message's
        // extras become the payload.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        // Broadcasts are delivered on the main looper, so it is idled before looking for the
        // service that the receiver started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runStartedServices();
    }

    @Test
    public void registrationUploadsTheId() throws Exception {
        rule.app.start(SplashActivity.class, null);
        // The splash start triggers registration, and after the services run the stub push service
        // has handed out an id beginning with stub-.
        runStartedServices();
        String id = GCMRegistrar.getRegistrationId(app);
        assertTrue(id, id.startsWith("stub-"));
        JSONArray devices = ServerRule.server.db.getJSONArray("devices");
        JSONObject device = null;
        // Picks the device row whose deviceID equals the registered id; if none matches, device
        // stays null and the next line fails with a NullPointerException.
        for (int i = 0; i < devices.length(); i++)
            if (devices.getJSONObject(i).getString("deviceID").equals(id))
                device = devices.getJSONObject(i);
        // The uploaded row must carry sapakID 7 and the platform string android.
        assertEquals(7, device.getLong("sapakID"));
        assertEquals("android", device.getString("device"));
    }

    @Test
    public void pushPostsNotificationThatOpensTheDetail() {
        // The app isn't running: the notification opens the detail on a cold start.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        push(new Intent().putExtra("title", "no message"));
        push(new Intent().putExtra("message", "Update Data..!!!"));
        // A message with only a title and one whose only text is Update Data..!!! both post
        // nothing, so the manager still holds zero notifications.
        assertEquals(0, shadowOf(nm).size());

        push(new Intent().putExtra("message", "Book your autumn session").putExtra("title", "Studio Lumen")
                .putExtra("postkey", "1").putExtra("notTitle", "Autumn mini sessions")
                .putExtra("notDescription", "20 minute family sessions").putExtra("notTime", "2024-09-01 10:00")
                .putExtra("notImage", ServerRule.server.url() + "images/assets/notify.jpg")
                .putExtra("notLink", ServerRule.server.url()));
        // The notification is looked up under the fixed id the app posts with; its title and text
        // come from the title and message extras.
        Notification n = shadowOf(nm).getNotification(3355443);
        assertEquals("Studio Lumen", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Book your autumn session", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intents are what a tap would launch, and the last of them is started directly
        // because the app is not running yet.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        rule.app.start(PhotoDetailActivity.class, opens[opens.length - 1]);
        rule.app.current(PhotoDetailActivity.class);
        String screen = rule.app.screenText();
        // screenText prints each view's text, two spaces and #id, so these checks tie each not*
        // extra to its own view.
        assertTrue(screen, screen.contains("Autumn mini sessions  #txt_title"));
        assertTrue(screen, screen.contains("20 minute family sessions  #txt_description"));
        assertTrue(screen, screen.contains("2024-09-01 10:00  #txt_time"));
        rule.app.click("txt_link");
        // The link click must send an outside intent whose data is the notLink URL; AppDriver
        // records such intents in external.
        assertEquals(ServerRule.server.url(), rule.app.external.get(rule.app.external.size() - 1).getDataString());
    }
}
