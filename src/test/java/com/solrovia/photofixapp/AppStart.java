package com.solrovia.photofixapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone's launcher would: the manifest's launcher activity, against the
 * server named by -Dphotofix.server. Each screen that comes to the front is printed with its
 * visible text. Then it reads commands, one a line, until "quit" or the input ends:
 * click ID_OR_TEXT, type ID TEXT, select ID N (a spinner's item, or scroll a list), answer FILE... (another app's answer), back, show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * The other app that the newest intent went to answers with these files: the camera writes the
     * first into the file it was given, a file picker returns them all (the first also as the data).
     */
    static void answer(AppDriver app, String[] files) throws Exception {
        Intent sent = app.external.get(app.external.size() - 1);
        Uri output = sent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        if (output != null) {
            File target = new File(app.current().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
            Files.copy(new File(files[0]).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            ClipData clip = new ClipData("files", new String[]{"image/jpeg"}, new ClipData.Item(Uri.fromFile(new File(files[0]).getAbsoluteFile())));
            for (int i = 1; i < files.length; i++)
                clip.addItem(new ClipData.Item(Uri.fromFile(new File(files[i]).getAbsoluteFile())));
            data.setClipData(clip);
            data.setData(clip.getItemAt(0).getUri());
        }
        app.answer(Activity.RESULT_OK, data);
    }

    @Test
    public void run() throws Exception {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppDriver app = new AppDriver();
        app.verbose = true;
        // the phone: the person allows what the app asks for, and a few other apps are installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        AppDriver.install("com.example.chat", "Chat", Intent.ACTION_SEND_MULTIPLE, "image/*");
        AppDriver.install("com.example.mail", "Mail", Intent.ACTION_SEND, "text/plain");
        AppDriver.install("com.example.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        AppDriver.install("com.example.files", "Files", Intent.ACTION_GET_CONTENT, "image/jpeg");
        AppDriver.install("com.example.social", "Facebook", Intent.ACTION_SEND_MULTIPLE, "image/*");
        System.out.println("server: " + System.getProperty("photofix.server"));
        app.start(Class.forName(start.getComponent().getClassName()).asSubclass(android.app.Activity.class), start);
        System.out.println(app.screenText());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (app.current() != null && (line = in.readLine()) != null) {
            line = line.trim();
            try {
                if (line.equals("quit"))
                    break;
                else if (line.equals("back"))
                    app.back();
                else if (line.equals("show"))
                    System.out.println(app.screenText());
                else if (line.startsWith("click "))
                    app.click(line.substring(6).trim());
                else if (line.startsWith("type ")) {
                    String[] parts = line.split(" ", 3);
                    app.type(parts[1], parts.length > 2 ? parts[2] : "");
                } else if (line.startsWith("select ")) {
                    String[] parts = line.split(" +");
                    app.select(parts[1], Integer.parseInt(parts[2]));
                } else if (line.startsWith("answer "))
                    answer(app, line.substring(7).trim().split(" +"));
                else if (!line.isEmpty())
                    System.out.println("commands: click ID_OR_TEXT | type ID TEXT | select ID N | answer FILE... | back | show | quit");
                if (!line.equals("show") && !line.isEmpty())
                    System.out.println(app.screenText());
            } catch (AssertionError e) {
                System.out.println(e.getMessage());
            }
        }
        System.out.println(app.screenText());
    }
}
