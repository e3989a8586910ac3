package com.solrovia.photofixapp;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the app the way a phone's launcher would: the manifest's launcher activity, against the
 * server named by -Dphotofix.server. Each screen that comes to the front is printed with its
 * visible text. Then it reads commands, one a line, until "quit" or the input ends:
 * click ID_OR_TEXT, type ID TEXT, back, show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppDriver app = new AppDriver();
        app.verbose = true;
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
                } else if (!line.isEmpty())
                    System.out.println("commands: click ID_OR_TEXT | type ID TEXT | back | show | quit");
                if (!line.equals("show") && !line.isEmpty())
                    System.out.println(app.screenText());
            } catch (AssertionError e) {
                System.out.println(e.getMessage());
            }
        }
        System.out.println(app.screenText());
    }
}
