/*
 * Tests client 1234's wedding-guest screens: the statistics screen opened from the menu, the four
 * guest lists, adding, importing, editing and deleting guests, SMS invitations, and the invitation
 * settings. Helpers read and set views by id through rule.app.find, tap views inside list rows,
 * and look up the fake server's visitors and clients arrays, so each test checks both the screen
 * and what reached the server. Contacts serves a fixed address book under the contacts authority,
 * and sendSms watches the SMS shadow while the send screen works.
 */
package com.solrovia.photofixapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.view.EditableText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the wedding guests, their invitations and the invitation settings (client 1234). */
@RunWith(RobolectricTestRunner.class)
public class WeddingGuestsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The client uguid that the invitation links carry. It is also used for the invitation preview
     * URL.
     */
    static final String UGUID = "7f3c2a10-1234-4c1e-9a1b-000000000101";

    /** Logs in as a person would and opens "Wedding guests" from the menu. */
    StatisticsActivity openGuests() {
        rule.login("1234");
        rule.app.click("btn_top_right");
        ListView menu = (ListView) rule.app.find("lv_menus");
        // Menu rows exist only while they are visible, so the selection moves down one row at a
        // time until the "Wedding guests" entry is on screen.
        for (int i = 0; !rule.app.screenText().contains("Wedding guests  #tv_menu_title"); i++) {
            menu.setSelection(i);
            rule.app.settle();
        }
        rule.app.click("Wedding guests");
        return rule.app.current(StatisticsActivity.class);
    }

    String text(String id) {
        View v = rule.app.find(id);
        // EditableText's getText already returns a String, while any other view is read as a
        // TextView.
        return v instanceof EditableText ? ((EditableText) v).getText() : ((TextView) v).getText().toString();
    }

    /**
     * The view is cast to EditableText, so only ids of that view type can be set.
     */
    void set(String id, String value) {
        ((EditableText) rule.app.find(id)).setText(value);
    }

    /**
     * Returns null when no visitor has the id, which the delete test relies on.
     */
    static JSONObject guest(int id) throws Exception {
        JSONArray all = ServerRule.server.db.getJSONArray("visitors");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("id") == id)
                return all.getJSONObject(i);
        return null;
    }

    static JSONObject client() throws Exception {
        // Clients index 0 is the client logged in with 1234.
        return ServerRule.server.db.getJSONArray("clients").getJSONObject(0);
    }

    String link(String postfix) {
        // For example, link("g1") gives the server base followed by
        // "invite/7f3c2a10-1234-4c1e-9a1b-000000000101?g=g1".
        return ServerRule.server.url() + "invite/" + UGUID + "?g=" + postfix;
    }

    Intent lastExternal() {
        return rule.app.external.get(rule.app.external.size() - 1);
    }

    /** Taps the view with this id in row i of the list. */
    void tapInRow(String list, int row, int id) {
        ((ListView) rule.app.find(list)).getChildAt(row).findViewById(id).performClick();
        rule.app.settle();
    }

    /** Taps send on the SMS screen and records every text the phone sends until the screen closes. */
    List<String> sendSms() throws Exception {
        // Clearing the last sent message first keeps one left from an earlier screen from being
        // counted.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        Activity thanks = rule.app.current(ThanksActivity.class);
        List<String> sent = new ArrayList<>();
        ShadowSmsManager.TextSmsParams last = null;
        thanks.findViewById(R.id.tv_send_text).performClick();
        // Every 50 ms, the loop records the last sent message if it is a different object from the
        // one seen before, then idles the main looper so that posted sends can run. It ends when
        // the screen finishes or after 60 seconds. Two sends inside one poll would record only the
        // later one.
        long end = System.currentTimeMillis() + 60000;
        while (!thanks.isFinishing() && System.currentTimeMillis() < end) {
            ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
            if (p != null && p != last)
                sent.add(p.getDestinationAddress() + " " + p.getText());
            last = p;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Settling lets the screen shown after ThanksActivity become current before the caller
        // asserts.
        rule.app.settle();
        return sent;
    }

    @Test
    public void guestCountsFromTheServerAndRefresh() throws Exception {
        openGuests();
        assertEquals("Wedding guests", text("tv_top_title"));
        // The counts come from the fake server's visitors of this client, and the days left must
        // match userInfo and be positive.
        assertEquals("2", text("tv_invites_count"));
        assertEquals("2", text("tv_responds_count"));
        assertEquals("3", text("tv_responded"));
        assertEquals("1", text("tv_maybe"));
        assertEquals("1", text("tv_waitings_count"));
        assertEquals("1", text("tv_no_commings_count"));
        assertEquals("12", text("tv_invitation_count"));
        assertEquals(String.valueOf(WZApplication.userInfo.daysLeft), text("txt_days_left"));
        assertTrue(WZApplication.userInfo.daysLeft > 0);

        // Giving guest 1 status 3 takes one guest from "To invite" and adds one to "Not coming"
        // once Refresh reloads.
        guest(1).put("status", 3);
        rule.app.click("Refresh");
        assertEquals("1", text("tv_invites_count"));
        assertEquals("2", text("tv_no_commings_count"));
    }

    @Test
    public void refreshWithTheServerDownKeepsTheCounts() {
        openGuests();
        // After rule.down(), Refresh shows the network error. Dismissing it leaves the statistics
        // screen with the counts it had already loaded.
        rule.down();
        rule.app.click("Refresh");
        assertTrue(rule.app.screenText().contains("Network Connection Error"));
        rule.app.click("OK");
        rule.app.current(StatisticsActivity.class);
        assertEquals("2", text("tv_invites_count"));
    }

    @Test
    public void shareTutorialSettingsAndTheFourLists() {
        openGuests();
        rule.app.click("btn_top_left");
        // The top-left button shares a fixed text through a chooser, and the tutorial opens the
        // server's base URL.
        Intent chooser = lastExternal();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Our guest list from the Studio Lumen app", share.getStringExtra(Intent.EXTRA_TEXT));
        rule.app.click("tv_video_tutorial");
        assertEquals(ServerRule.server.url(), lastExternal().getDataString());

        // Each label is paired with the simple class name of the activity that label opens. Back
        // must return to the statistics screen before the next label is tried.
        String[][] lists = {{"Invitation settings", "InviteSettingActivity"}, {"To invite", "InviteActivity"},
                {"Responded", "RespondedActivity"}, {"Waiting for response", "WaitingActivity"}, {"Not coming", "NoCommingActivity"}};
        for (String[] l : lists) {
            rule.app.click(l[0]);
            assertEquals(l[1], rule.app.current().getClass().getSimpleName());
            rule.app.back();
            rule.app.current(StatisticsActivity.class);
        }
    }

    @Test
    public void toInviteListsTheGuestsAndAddsOne() throws Exception {
        openGuests();
        rule.app.click("To invite");
        rule.app.current(InviteActivity.class);
        assertEquals("Guests to invite(2)", text("tv_top_title"));
        // Each row shows the guest's name, then the phone, then an Invite button, in that order.
        assertTrue(rule.app.screenText().contains("Grace Miller  #tv_name\n  0501110001  #tv_phone\n  Invite"));

        rule.app.click("Add");
        rule.app.current(AddGuestActivity.class);
        set("tv_name", "Zoe Young");
        set("tv_phone", "0529990000");
        rule.app.click("Save");
        rule.app.current(InviteActivity.class);
        assertEquals("Guests to invite(3)", text("tv_top_title"));
        // The six existing visitors take indexes 0 to 5, so the new guest is appended at index 6.
        JSONObject added = ServerRule.server.db.getJSONArray("visitors").getJSONObject(6);
        assertEquals("Zoe Young", added.getString("Name"));
        assertEquals("0529990000", added.getString("Phone"));
        assertEquals(0, added.getInt("status"));
        // A new guest starts at status 0 and belongs to user 101.
        assertEquals(101, added.getInt("user_id"));
    }

    /** The phone's address book: Ann with two numbers, Ben with one, and a contact without a number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Paths under /contacts return the contact rows. Any other query is answered as a
            // phone lookup, with args[0] holding the contact id.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{"1", "Ann Lee", "1"});
                c.addRow(new Object[]{"2", "Ben Cole", "1"});
                c.addRow(new Object[]{"3", "Cy Nophone", "0"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Ann (id 1) has two numbers and Ben (id 2) has one. Cy has none.
            String[][] phones = {{"1", "0521000001"}, {"1", "0521000002"}, {"2", "0533000003"}};
            for (String[] p : phones)
                if (p[0].equals(args[0]))
                    c.addRow(new Object[]{p[1]});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importChosenContactsAsGuests() throws Exception {
        // The provider must be registered before the app queries the contacts authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        openGuests();
        rule.app.click("To invite");
        InviteActivity invite = rule.app.current(InviteActivity.class);
        rule.app.click("Import");
        // Before the permission is granted, Import only requests READ_CONTACTS and shows no
        // dialog.
        assertNull(rule.app.dialog());
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(invite).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted on the shadow application and the result is delivered by hand
        // with the request code that was used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        invite.onRequestPermissionsResult(shadowOf(invite).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        rule.app.settle();

        AlertDialog choose = (AlertDialog) rule.app.dialog();
        ListView items = choose.getListView();
        // The dialog has one entry per phone number: Ann's two numbers and Ben's one. Cy has no
        // number and is not listed, so position 1 is Ann's second number.
        assertEquals(3, items.getCount());
        assertEquals("Ann Lee\n0521000002", items.getItemAtPosition(1).toString());
        // Picking an entry and then "Clear selection" must leave the same dialog open with nothing
        // chosen. Picking 0 and 2 then chooses Ann's first number and Ben.
        items.performItemClick(null, 1, 1);
        rule.app.click("Clear selection");
        assertEquals(choose, rule.app.dialog());
        items.performItemClick(null, 0, 0);
        items.performItemClick(null, 2, 2);
        rule.app.click("Import guest list");

        // The 2 guests to invite plus the 2 imported make 4, and the visitors grow from 6 to 8.
        // Ann is added with her first number and status 0.
        assertEquals("Guests to invite(4)", text("tv_top_title"));
        JSONArray all = ServerRule.server.db.getJSONArray("visitors");
        assertEquals(8, all.length());
        assertEquals("Ann Lee 0521000001 0", all.getJSONObject(6).getString("Name") + " "
                + all.getJSONObject(6).getString("Phone") + " " + all.getJSONObject(6).getInt("status"));
        assertEquals("Ben Cole 0533000003", all.getJSONObject(7).getString("Name") + " " + all.getJSONObject(7).getString("Phone"));
    }

    @Test
    public void inviteOneOrAllWithEachGuestsLink() throws Exception {
        openGuests();
        rule.app.click("To invite");
        rule.app.click("Invite");
        Intent one = rule.app.current(ThanksActivity.class).getIntent();
        // Inviting one guest passes type 1, that guest's phone and that guest's own link.
        assertEquals(1, one.getIntExtra("type", 0));
        assertEquals(Arrays.asList("0501110001"), one.getStringArrayListExtra("phones"));
        assertEquals(Arrays.asList(link("g1")), one.getStringArrayListExtra("urls"));
        // The fake server serves the link's page, which greets the guest by name.
        String page = new Scanner(new URL(link("g1")).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("Dear Grace Miller"));
        rule.app.back();

        rule.app.click("Send to all");
        Intent all = rule.app.current(ThanksActivity.class).getIntent();
        assertEquals(1, all.getIntExtra("type", 0));
        // "Send to all" lists every guest to invite, with phones and links in the same order.
        assertEquals(Arrays.asList("0501110001", "0501110002"), all.getStringArrayListExtra("phones"));
        assertEquals(Arrays.asList(link("g1"), link("g2")), all.getStringArrayListExtra("urls"));
        rule.app.back();
        // Row 1 of the invite list is Henry Wilson, so his edit icon opens his data.
        tapInRow("invite_list", 1, R.id.iv_edit);
        rule.app.current(EditGuestActivity.class);
        assertEquals("Henry Wilson", text("tv_name"));
    }

    @Test
    public void invitationSmsGoesToEachGuestAndMovesThemToWaiting() throws Exception {
        openGuests();
        rule.app.click("To invite");
        rule.app.click("Send to all");
        rule.app.current(ThanksActivity.class);
        assertEquals("Invitation message", text("tv_title"));
        EditText message = (EditText) rule.app.find("edt_text");
        assertEquals("You are invited to our wedding! Details:", message.getText().toString());
        // The message takes 100 characters and no more: appending a "y" after 100 "x"s leaves the
        // text unchanged.
        String hundred = new String(new char[100]).replace('\0', 'x');
        message.setText(hundred);
        message.append("y");
        assertEquals(hundred, message.getText().toString());
        message.setText("Come!");

        // Each guest gets the message and then their own link, one guest after another.
        assertEquals(Arrays.asList("0501110001 Come!", "0501110001 " + link("g1"), "0501110002 Come!", "0501110002 " + link("g2")),
                sendSms());
        rule.app.current(InviteActivity.class);
        // Once sent, both guests move to status 2 and leave the list. The SMS log stores type 1
        // and every phone followed by a comma.
        assertEquals("Guests to invite(0)", text("tv_top_title"));
        assertEquals(2, guest(1).getInt("status"));
        assertEquals(2, guest(2).getInt("status"));
        JSONObject log = ServerRule.server.db.getJSONArray("smsLog").getJSONObject(0);
        assertEquals("1 0501110001,0501110002,", log.getString("type") + " " + log.getString("phones"));
    }

    @Test
    public void respondedWaitingAndNotComingLists() throws Exception {
        openGuests();
        rule.app.click("Responded");
        assertEquals("Responded(2)", text("tv_top_title"));
        assertEquals("3", text("tv_comming_count"));
        assertEquals("1", text("tv_maybe_count"));
        rule.app.click("Thanks");
        assertEquals("Thank-you message", text("tv_title"));
        // The thank-you screen gets one empty URL per responded guest.
        assertEquals(Arrays.asList("", ""), rule.app.current().getIntent().getStringArrayListExtra("urls"));
        rule.app.back();
        rule.app.click("Remind");
        assertEquals("Reminder message", text("tv_title"));
        assertEquals("A friendly reminder to answer our invitation:", text("edt_text"));
        List<String> sent = sendSms();
        assertEquals(Arrays.asList("0501110003 A friendly reminder to answer our invitation:",
                "0501110004 A friendly reminder to answer our invitation:"), sent);
        // A reminder is logged with type 2, and guest 3 keeps status 1.
        assertEquals("2", ServerRule.server.db.getJSONArray("smsLog").getJSONObject(0).getString("type"));
        assertEquals(1, guest(3).getInt("status"));
        rule.app.back();

        rule.app.click("Waiting for response");
        assertEquals("Waiting for response(1)", text("tv_top_title"));
        rule.app.click("Re-invite");
        // Re-inviting uses the waiting guest's own link, g5.
        assertEquals(Arrays.asList(link("g5")), rule.app.current(ThanksActivity.class).getIntent().getStringArrayListExtra("urls"));
        rule.app.back();
        rule.app.click("Re-invite all");
        Intent all = rule.app.current(ThanksActivity.class).getIntent();
        assertEquals(Arrays.asList("0501110005"), all.getStringArrayListExtra("phones"));
        assertEquals(1, all.getIntExtra("type", 0));
        rule.app.back();
        rule.app.back();

        rule.app.click("Not coming");
        assertEquals("Not coming(1)", text("tv_top_title"));
        tapInRow("not_comming_list", 0, R.id.iv_edit);
        rule.app.current(EditGuestActivity.class);
        assertEquals("Leo Thomas", text("tv_name"));
    }

    @Test
    public void editAGuestsStatusAndCountsThenDeleteOne() throws Exception {
        openGuests();
        rule.app.click("Waiting for response");
        tapInRow("waiting_list", 0, R.id.iv_edit);
        rule.app.current(EditGuestActivity.class);
        set("tv_name", "Kate A. Anderson");
        set("tv_comming", "2");
        rule.app.click("tv_status");
        ((AlertDialog) rule.app.dialog()).getListView().performItemClick(null, 1, 1);
        rule.app.settle();
        assertEquals("Responded", text("tv_status"));
        rule.app.click("Save changes");
        assertEquals("Waiting for response(0)", text("tv_top_title"));
        // The edited guest 5 is saved with the new name, status 1, comming 2 and maybe 0, and
        // leaves the waiting list.
        assertEquals("Kate A. Anderson 1 2 0", guest(5).getString("Name") + " " + guest(5).getInt("status") + " "
                + guest(5).getInt("comming") + " " + guest(5).getInt("maybe"));
        rule.app.back();

        rule.app.click("Not coming");
        tapInRow("not_comming_list", 0, R.id.iv_edit);
        rule.app.click("Delete guest");
        assertEquals("Not coming(0)", text("tv_top_title"));
        // Deleting removes guest 6 from the server, so the lookup finds nothing.
        assertNull(guest(6));
    }

    /** EditGuestActivity read the status as an int and never read the counts: a save reset all three. */
    @Test
    public void editKeepsTheGuestsStatusAndCounts() throws Exception {
        openGuests();
        rule.app.click("Responded");
        tapInRow("responded_list", 1, R.id.iv_edit);
        rule.app.current(EditGuestActivity.class);
        assertEquals("Jack Taylor", text("tv_name"));
        assertEquals("Responded", text("tv_status"));
        assertEquals("1", text("tv_comming"));
        assertEquals("1", text("tv_maybe"));
        rule.app.click("Save changes");
        assertEquals("Responded(2)", text("tv_top_title"));
        // Saving without any change keeps status 1, comming 1 and maybe 1.
        assertEquals("1 1 1", guest(4).getInt("status") + " " + guest(4).getInt("comming") + " " + guest(4).getInt("maybe"));
    }

    /** A cleared count field crashed the edit screen on save and the edit was lost. */
    @Test
    public void aClearedCountIsSavedAsZero() throws Exception {
        openGuests();
        rule.app.click("Responded");
        tapInRow("responded_list", 1, R.id.iv_edit);
        set("tv_comming", "");
        rule.app.click("Save changes");
        assertEquals("Responded(2)", text("tv_top_title"));
        // The cleared comming field is saved as 0, and maybe keeps its value of 1.
        assertEquals("0 1", guest(4).getInt("comming") + " " + guest(4).getInt("maybe"));
    }

    /** A load that brought rows but no statistic made each list's edit icon crash. */
    @Test
    public void editOpensWithTheListsStatusWhenTheLoadBroughtNoStatistic() throws Exception {
        openGuests();
        String[][] lists = {{"To invite", "invite_list"}, {"Responded", "responded_list"},
                {"Waiting for response", "waiting_list"}, {"Not coming", "not_comming_list"}};
        for (String[] l : lists) {
            rule.app.click(l[0]);
            Activity list = rule.app.current();
            // getDeclaredField only finds a field declared on the class itself, and no
            // setAccessible call is made. So each list activity must declare mStatistic itself,
            // and the field must be accessible from this package.
            list.getClass().getDeclaredField("mStatistic").set(list, null);
            tapInRow(l[1], 0, R.id.iv_edit);
            rule.app.current(EditGuestActivity.class);
            // With no statistic, the edit screen shows the status named after the list it was
            // opened from.
            assertEquals(l[0], text("tv_status"));
            rule.app.back();
            rule.app.back();
        }
    }

    @Test
    public void invitationSettingsPickADateSaveAndPreview() throws Exception {
        openGuests();
        rule.app.click("Invitation settings");
        rule.app.current(InviteSettingActivity.class);
        assertEquals("Your invitation", text("tv_top_title"));
        assertEquals("Emma & Noah", text("tv_couple_name"));
        ((ViewGroup) rule.app.find("tv_date").getParent()).getChildAt(1).performClick();
        rule.app.settle();
        DatePickerDialog picker = (DatePickerDialog) rule.app.dialog();
        // DatePickerDialog months count from 0, so 4 is May and the date shows as 20/05/2031.
        picker.updateDate(2031, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.app.settle();
        assertEquals("20/05/2031", text("tv_date"));
        set("tv_couple_name", "Emma and Noah");
        ((EditText) rule.app.find("edt_main_text")).setText("Join us!");
        rule.app.click("Preview");
        // Preview opens the invitation page for the client's uguid, with no guest postfix.
        assertEquals(ServerRule.server.url() + "invite/" + UGUID, lastExternal().getDataString());
        rule.app.click("Save");
        rule.app.current(StatisticsActivity.class);
        assertEquals("20/05/2031 Emma and Noah Join us!", client().getString("datewed") + " "
                + client().getString("invCoupleNames") + " " + client().getString("invText"));
    }

    /** The date was read day first and written month first; the reception time was never read. */
    @Test
    public void savingUnchangedSettingsKeepsDateAndReceptionTime() throws Exception {
        openGuests();
        rule.app.click("Invitation settings");
        // The loaded date and reception time must survive a save made without any edits.
        assertEquals("12/09/2030", text("tv_date"));
        assertEquals("19:00", text("tv_reciepe_time"));
        rule.app.click("Save");
        rule.app.current(StatisticsActivity.class);
        assertEquals("12/09/2030 19:00", client().getString("datewed") + " " + client().getString("invRecTime"));
    }

    @Test
    public void changeTheCouplePhoto() throws Exception {
        openGuests();
        rule.app.click("Invitation settings");
        InviteSettingActivity settings = rule.app.current(InviteSettingActivity.class);
        rule.app.click("iv_couple_image");
        Intent pick = lastExternal();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The gallery's answer is simulated with a media content URI, and the app must respond by
        // asking for a crop.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        rule.app.settle();
        Intent crop = lastExternal();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop app runs under Robolectric, so the test writes the cropped file itself at the
        // output path the app requested.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/images/assets/background.jpg").toPath(), out.toPath());
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
        rule.app.settle();

        String url = client().getString("invUserPicUrl");
        // The server stores the picture URL with a "{base}/" prefix and a "101-" file name.
        // Replacing the prefix with the server URL must give a URL the server serves.
        assertTrue(url, url.startsWith("{base}/images/invite/101-"));
        assertNotNull(new URL(url.replace("{base}/", ServerRule.server.url())).openStream());
        rule.app.back();
        rule.app.click("Invitation settings");
        // Reopening the settings loads the new picture URL, with the prefix resolved, into
        // userInfo.
        assertEquals(url.replace("{base}/", ServerRule.server.url()), WZApplication.userInfo.invUserPicUrl);
    }
}
