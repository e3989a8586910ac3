/*
 * Checks that photos from the camera or from a file picker are uploaded through the AWS
 * TransferService to the ServerRule server and then appear in the gallery's Uploads folder. Before
 * each test, the S3 and Cognito endpoint properties are pointed at the server's URL and the
 * FileProvider path cache is cleared. A test installs a fake external app, taps the gallery
 * button, takes the intent sent out and answers it with receiveResult. Robolectric only records
 * started services, so await drains those intents into a TransferService built once per test and
 * settles until a condition holds. Results are checked through dialogs, the Uploads folder in
 * WZApplication.userInfo and the bytes fetched back from each URL.
 */
package com.solrovia.photofixapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.solrovia.photofixapp.AppDriver;
import com.solrovia.photofixapp.ServerRule;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.LoadingDialog;
import com.solrovia.photofixapp.dialog.UploadImageErrorDlg;
import com.solrovia.photofixapp.dialog.UploadImageSuccessDlg;
import com.solrovia.photofixapp.entity.FolderInfo;
import com.solrovia.photofixapp.utils.S3Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the client's own photos go through the AWS TransferUtility to the server's S3 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserGalleryUploadTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Application app;
    /**
     * Created for the first TransferService intent and reused for later ones, so every upload in a
     * test runs on the same service instance.
     */
    private ServiceController<TransferService> service;
    /**
     * A field initializer cannot throw checked exceptions, which is why read(File) turns any
     * failure into an AssertionError.
     */
    private final byte[] jpeg = read(new File("stubs/server/images/c1/Wedding/IMG_0101.jpg"));

    @Before
    public void pointAwsAtServer() {
        app = RuntimeEnvironment.getApplication();
        // the provider keeps the paths of the first test's storage, which each test makes anew
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        String url = ServerRule.server.url();
        // Both properties are set before each test logs in, so the AWS clients the app builds talk
        // to the local server.
        System.setProperty(S3Util.ENDPOINT_PROPERTY, url);
        System.setProperty(S3Util.COGNITO_ENDPOINT_PROPERTY, url);
    }

    @Test
    public void photoFromCameraIsUploadedAndShownAfterRefresh() throws Exception {
        AppDriver.install("com.example.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        UserGalleryActivity gallery = rule.login("1234");
        rule.app.click("iv_camera_button");
        // lastExternal returns the intent the gallery sent to the installed camera app; its
        // EXTRA_OUTPUT must be a content uri from the app's own FileProvider.
        Intent camera = PhoneApps.lastExternal(rule);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.solrovia.photofixapp.fileprovider", output.getAuthority());
        // the camera app writes its picture into the file behind the uri it was given
        File captured = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The uri's last segment names the file in the external Pictures directory, so writing the
        // JPEG there plays the camera's part before RESULT_OK is delivered.
        Files.write(captured.toPath(), jpeg);
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, new Intent());
        awaitDialog(UploadImageSuccessDlg.class);
        // Once the upload succeeds the temporary capture file is removed.
        assertFalse("the captured file is deleted after the upload", captured.exists());

        // The success dialog's button reloads the gallery, which fills the Uploads folder checked
        // below.
        rule.app.click("btn_go_back");
        List<String> uploads = uploadedUrls();
        assertEquals(1, uploads.size());
        assertArrayEquals(jpeg, fetch(uploads.get(0)));
        rule.app.click("Uploads");
        // The gallery shows the uploaded file's base name; for example, ".../abc.jpg" gives "abc".
        String name = uploads.get(0).substring(uploads.get(0).lastIndexOf('/') + 1).replace(".jpg", "");
        assertTrue(rule.app.screenText().contains(name));
    }

    @Test
    public void chosenFilesAreEachUploaded() throws Exception {
        AppDriver.install("com.example.files", "Files", Intent.ACTION_GET_CONTENT, "image/jpeg");
        UserGalleryActivity gallery = rule.login("1234");
        rule.app.click("iv_choose_files");
        // The first click only asks for READ_EXTERNAL_STORAGE. Robolectric does not answer that
        // request, so the grant is applied and onRequestPermissionsResult is called with the
        // request's own code.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(shadowOf(gallery).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        rule.app.settle();
        Intent chooser = PhoneApps.lastExternal(rule);
        // The gallery sends a chooser, and the real picker intent travels inside it as
        // EXTRA_INTENT.
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/jpeg", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        byte[] second = read(new File("stubs/server/images/c1/Wedding/IMG_0102.jpg"));
        // Both files go back in a single result as ClipData items.
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, picked(file("a.jpg", jpeg), file("b.jpg", second)));
        // each upload takes its spinner away; the last one offers the refresh
        await("both uploads end", new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only when the success dialog is up and every loading spinner is
                // gone, since each upload removes its own spinner.
                return rule.app.dialog() instanceof UploadImageSuccessDlg && !spinnerShown();
            }
        });
        rule.app.click("btn_go_back");
        List<String> uploads = uploadedUrls();
        assertEquals(2, uploads.size());
        byte[] one = fetch(uploads.get(0)), two = fetch(uploads.get(1));
        // The uploads may finish in either order, so the check accepts either pairing of URLs to
        // bytes.
        assertTrue(Arrays.equals(one, jpeg) ? Arrays.equals(two, second) : Arrays.equals(one, second) && Arrays.equals(two, jpeg));
    }

    @Test
    public void pngAndUnreadableFilesAreNotUploaded() throws Exception {
        UserGalleryActivity gallery = rule.login("1234");
        // The permission is granted before the click, so no request dialog comes first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.install("com.example.files", "Files", Intent.ACTION_GET_CONTENT, "image/jpeg");
        rule.app.click("iv_choose_files");
        Intent chooser = PhoneApps.lastExternal(rule);
        // c.png holds real JPEG bytes, and gone.jpg was never written, so it cannot be read.
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK,
                picked(file("c.png", jpeg), new File(app.getFilesDir(), "gone.jpg")));
        rule.app.settle();
        assertEquals("Only JPG files are supported", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.app.dialog() instanceof UploadImageErrorDlg);
        // Neither file may start the TransferService.
        for (Intent started : shadowOf(app).getAllStartedServices())
            assertFalse(started.getComponent().getClassName().equals(TransferService.class.getName()));
    }

    @Test
    public void failedUploadShowsError() throws Exception {
        AppDriver.install("com.example.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        UserGalleryActivity gallery = rule.login("1234");
        rule.app.click("iv_camera_button");
        Intent camera = PhoneApps.lastExternal(rule);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), jpeg);
        // rule.down() is called before the result arrives, so the upload gets no good answer and
        // the error dialog must show.
        rule.down();
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, new Intent());
        awaitDialog(UploadImageErrorDlg.class);
        // When the error dialog shows, no loading spinner may still be open.
        assertFalse("the spinner stays over the error", spinnerShown());
    }

    private File file(String name, byte[] data) throws Exception {
        // Written to the app's external files directory, which the file uris in picked then point
        // to.
        File f = new File(app.getExternalFilesDir(null), name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** What a file picker hands back for several chosen files. */
    private static Intent picked(File... files) {
        // files[0] becomes the first ClipData item, so at least one file is required; an empty
        // call throws ArrayIndexOutOfBoundsException.
        ClipData clip = new ClipData("photos", new String[]{"image/jpeg"}, new ClipData.Item(Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++)
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /** The gallery's "Uploads" folder as the app holds it. */
    private List<String> uploadedUrls() {
        // Returns the folder's own list of uploaded URLs, or an empty list when the app has no
        // Uploads folder yet.
        for (FolderInfo folder : WZApplication.userInfo.images)
            if (folder.title.equals("Uploads"))
                return folder.files;
        return new ArrayList<>();
    }

    /** Runs the app, and the TransferService the way Android would start it, until such a dialog shows. */
    private void awaitDialog(final Class<? extends Dialog> cls) throws Exception {
        // The check runs against whatever dialog the app shows after each settle.
        await(cls.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return cls.isInstance(rule.app.dialog());
            }
        });
    }

    private void await(String what, Callable<Boolean> done) throws Exception {
        // Up to 200 rounds with a 100 ms pause, so a wait gives up after about 20 seconds.
        for (int i = 0; i < 200; i++) {
            Intent started;
            // Every service intent recorded since the last round is taken from the queue; intents
            // for other services are dropped.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (!started.getComponent().getClassName().equals(TransferService.class.getName()))
                    continue;
                if (service == null)
                    service = Robolectric.buildService(TransferService.class, started).create();
                // The startId grows with the round number, and intents that arrive in the same
                // round share it.
                service.withIntent(started).startCommand(0, i);
            }
            // Settling after the service commands lets the transfer callbacks reach the activity
            // before the condition is checked.
            rule.app.settle();
            if (done.call())
                return;
            Thread.sleep(100);
        }
        // The screen text shows what was on screen when the wait ran out.
        throw new AssertionError("waited in vain: " + what + "\n" + rule.app.screenText());
    }

    private static boolean spinnerShown() {
        // A LoadingDialog counts only while it is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof LoadingDialog && d.isShowing())
                return true;
        return false;
    }

    static byte[] fetch(String url) throws Exception {
        // The stream is closed by try-with-resources even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return read(in);
        }
    }

    static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static byte[] read(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // InputStream.read returns -1 at the end, which ends the loop; with an 8192-byte buffer it
        // never returns 0 before then.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
