/*
 * Keeps its own back stack of Robolectric ActivityControllers and drives it the way the system
 * would. push builds and sets up a screen and pauses the one below. pop destroys a screen, hands
 * its result to the screen below when it was started for one, and can resume that screen. settle
 * keeps idling the main looper while follow turns the app's starts into pushes, service runs or
 * recorded external intents and removes finishing screens, and loadPages feeds WebViews. It stops
 * once nothing has moved for several rounds. start, click, select, back and answer all end in
 * settle; type does not.
 */
package com.solrovia.photofixapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: starts screens, lets their work finish,
 * follows the screens they start (the app's own ones; another app's intent is only recorded),
 * hands results back, and reads and taps what is on screen. The launcher and the tests use it.
 */
public class AppDriver {

    /**
     * requestCode -1 means the screen was not started for a result, so pop delivers nothing.
     * intent is the one it was started with.
     */
    public static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;
        Intent intent;
    }

    /**
     * The front screen is the last element.
     */
    public final List<Screen> stack = new ArrayList<>();
    /** Intents for other apps (choosers, browser, dialer...), newest last. */
    public final List<Intent> external = new ArrayList<>();
    /** Screens that came to the front, by class name, in order. */
    public final List<String> shown = new ArrayList<>();
    /**
     * When true, each screen change is printed to standard output.
     */
    public boolean verbose = false;
    /** Robolectric records a start both on the activity and on the application. */
    private final Set<Intent> opened = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

    public static void useServer(String url) {
        // A url without a trailing slash gets one, so the stored value always ends in '/'.
        System.setProperty("photofix.server", url.endsWith("/") ? url : url + "/");
    }

    public Activity start(Class<? extends Activity> cls, Intent intent) {
        // A null intent becomes an explicit intent for cls on the application context. -1 marks
        // that no result is wanted.
        push(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent, -1);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> cls) {
        Activity a = current();
        // The error includes the screen text, so a failing test shows what was in front instead.
        if (!cls.isInstance(a))
            throw new AssertionError("expected " + cls.getSimpleName() + " in front, found " + name(a) + "\n" + screenText());
        return (T) a;
    }

    private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
        // CLEAR_TASK empties the whole stack without resuming anything, since the new screen comes
        // next.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty())
                pop(false);
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // CLEAR_TOP finds the nearest screen of the same class from the top and pops it with
            // everything above it. If no screen matches, nothing is cleared.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    while (stack.size() > i)
                        pop(false);
                    break;
                }
            }
        }
        // The covered screen is only paused here. pop later restarts and resumes it.
        if (!stack.isEmpty())
            stack.get(stack.size() - 1).controller.pause();
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.controller = Robolectric.buildActivity(cls, intent);
        stack.add(s);
        // setup takes the new activity through create, start, resume and visible in one call.
        s.controller.setup();
        shown.add(cls.getSimpleName());
        if (verbose)
            System.out.println("-> " + cls.getSimpleName());
    }

    private void pop(boolean resumeBelow) {
        Screen s = stack.remove(stack.size() - 1);
        Activity a = s.controller.get();
        ShadowActivity sa = shadowOf(a);
        // A result goes back only when the screen was started for one and a screen lies below.
        // receiveResult finds the request code from the intent the screen was started with.
        if (!stack.isEmpty() && s.requestCode >= 0) {
            shadowOf(stack.get(stack.size() - 1).controller.get())
                    .receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
        }
        // The result was read above, before the activity is destroyed.
        s.controller.pause().stop().destroy();
        if (resumeBelow && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.restart().resume();
            if (verbose)
                System.out.println("<- " + name(current()));
        }
    }

    /** Runs the app until it rests: the main looper, background tasks, animations, new screens. */
    public void settle() {
        // Stops after 6 quiet rounds in a row, or after 400 rounds. A screen that starts and posts
        // nothing returns after 6 rounds of 40 ms sleep, about a quarter second.
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 6; round++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The single | makes loadPages run even when follow already reported movement.
            boolean moved = follow() | loadPages();
            // A round is quiet only when nothing moved, the looper is idle and no AsyncTask is
            // queued or running.
            if (moved || !ShadowLooper.getShadowMainLooper().isIdle() || tasksRunning())
                quiet = 0;
            else
                quiet++;
            try {
                // Short sleeps while busy and longer ones while quiet give background threads time
                // to post their results before the next check.
                Thread.sleep(quiet == 0 ? 5 : 40);
            } catch (InterruptedException e) {
                // An interrupt ends settling early, so the app may not be at rest.
                return;
            }
        }
    }

    /**
     * Robolectric's WebView loads nothing: fetch each newly asked page from the server (following
     * its redirects) and tell the page's client it started and where it finished.
     */
    private boolean loadPages() {
        boolean loaded = false;
        List<WebView> views = new ArrayList<>();
        if (current() != null)
            webViews(current().getWindow().getDecorView(), views);
        if (dialog() != null)
            webViews(dialog().getWindow().getDecorView(), views);
        for (WebView web : views) {
            String url = shadowOf(web).getLastLoadedUrl();
            // A WebView is fetched again only when its last loaded url changes. Non-http urls,
            // such as about: pages, are skipped.
            if (url == null || url.equals(pages.get(web)) || !url.startsWith("http"))
                continue;
            pages.put(web, url);
            String end = url;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // getResponseCode performs the request and follows redirects. conn.getURL then
                // gives the final address, so onPageFinished sees where a redirect led.
                conn.getResponseCode();
                end = conn.getURL().toString();
                conn.disconnect();
            } catch (Exception e) {
                // a page that can't be had still finishes loading
            }
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (client != null) {
                // onPageStarted gets the url that was asked for, and onPageFinished the final one.
                client.onPageStarted(web, url, null);
                client.onPageFinished(web, end);
            }
            // A page counts as movement even when its fetch failed, so settle keeps going for
            // another round.
            loaded = true;
        }
        return loaded;
    }

    /**
     * Remembers the last url handed to each WebView object, so the same load is not replayed.
     */
    private final Map<WebView, String> pages = new IdentityHashMap<>();

    static void webViews(View v, List<WebView> out) {
        if (v instanceof WebView)
            out.add((WebView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                webViews(((ViewGroup) v).getChildAt(i), out);
    }

    /** True while an AsyncTask of the app is queued or running. */
    static boolean tasksRunning() {
        // Only the shared pool is checked, so a task counts once it has been handed to that pool.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    private boolean follow() {
        boolean moved = false;
        // Walks the stack from top to bottom. Math.min(i, stack.size()) keeps the index in range
        // when a started screen's CLEAR flags popped screens during the walk.
        for (int i = stack.size() - 1; i >= 0; i = Math.min(i, stack.size()) - 1) {
            ShadowActivity sa = shadowOf(stack.get(i).controller.get());
            ShadowActivity.IntentForResult next;
            // Every start-for-result a screen has queued is opened with its request code.
            while ((next = sa.getNextStartedActivityForResult()) != null) {
                open(next.intent, next.requestCode);
                moved = true;
            }
        }
        Intent service;
        // Services started through the application run at once, before plain activity starts are
        // handled.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            runService(service);
            moved = true;
        }
        Intent fromApp;
        // Plain starts are recorded on the application and open with no request code. opened drops
        // the copy of a start already opened from an activity's queue.
        while ((fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            open(fromApp, -1);
            moved = true;
        }
        // A finishing screen on top is popped with its result, and the screen it uncovers is
        // resumed. A finishing screen lower down is destroyed without delivering anything.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                if (i == stack.size() - 1)
                    pop(true);
                else
                    stack.remove(i).controller.pause().stop().destroy();
                moved = true;
            }
        }
        return moved;
    }

    /** Runs a started service of the app as Android would: an IntentService handles the intent. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            // An IntentService gets create and then handleIntent, which runs onHandleIntent on
            // this thread. Any other service gets onStartCommand with flags 0 and startId 1.
            if (IntentService.class.isAssignableFrom(cls))
                Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent();
            else
                Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            // A component whose class cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        // The second record of the same start is ignored.
        if (!opened.add(intent))
            return;
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // Only the app's own screens are pushed: a class under the app's package, or a component
        // in the app's package name. Everything else, including an implicit intent with no
        // component, is recorded in external.
        if (cls != null && (cls.startsWith("com.solrovia.photofixapp.")
                || intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))) {
            try {
                push((Class<? extends Activity>) Class.forName(cls), intent, requestCode);
                return;
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        external.add(intent);
        if (verbose)
            System.out.println("-> another app: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
    }

    /** Installs another app on the phone: its one screen takes this action (and MIME type, if given). */
    public static void install(String pkg, String label, String action, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(p);
        // Each installed app gets one activity, named the package plus ".Main".
        ComponentName screen = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(screen).applicationInfo = p.applicationInfo;
        IntentFilter filter = type == null ? new IntentFilter(action) : new IntentFilter(action, type);
        // Implicit starts match only filters that carry CATEGORY_DEFAULT, so the installed screen
        // can answer them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(screen, filter);
    }

    /** Another app answers the newest intent the app sent it, as that app would when it is done. */
    public void answer(int resultCode, Intent data) {
        // The result goes to the screen in front, matched to the newest external intent. This
        // throws when no external intent has been recorded.
        shadowOf(current()).receiveResult(external.get(external.size() - 1), resultCode, data);
        settle();
    }

    public void back() {
        Dialog d = dialog();
        // A showing dialog is cancelled first, as the back key would do, so back never reaches the
        // screen while a dialog is up.
        if (d != null)
            d.cancel();
        else
            current().onBackPressed();
        settle();
    }

    /** The dialog in front, if one is showing. */
    public Dialog dialog() {
        Dialog front = null;
        // Of the dialogs still showing, the last one in the shown list counts as the front.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                front = d;
        return front;
    }

    public View root() {
        Dialog d = dialog();
        // While a dialog shows, lookups start inside the dialog's window.
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    public View find(String idName) {
        // Id names resolve against the app package; 0 means there is no such id.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", "com.solrovia.photofixapp");
        if (id == 0)
            throw new AssertionError("no id " + idName);
        View v = root().findViewById(id);
        // When a dialog covers the screen, ids on the screen below still resolve.
        if (v == null && dialog() != null)
            v = current().findViewById(id);
        if (v == null)
            throw new AssertionError("no view " + idName + " on screen\n" + screenText());
        return v;
    }

    /** Taps the shown view with this id name, or else the first shown view whose text is this. */
    public void click(String idOrText) {
        View v = null;
        // A lower-case, identifier-like string is tried as an id first. An unknown id or a hidden
        // view falls back to matching the text, so "Save" always matches by text.
        if (idOrText.matches("[a-z][a-zA-Z0-9_]*"))
            try {
                v = find(idOrText);
                if (!v.isShown())
                    v = null;
            } catch (AssertionError e) {
                v = null;
            }
        if (v == null)
            v = findText(root(), idOrText);
        if (v == null)
            throw new AssertionError("nothing to tap: " + idOrText + "\n" + screenText());
        // Climbs to the nearest clickable ancestor. Meeting an AdapterView parent instead fires
        // performItemClick for that row's position, which is what list item listeners receive.
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            v = (View) v.getParent();
        }
        // When no ancestor is clickable, the last view reached is clicked anyway.
        v.performClick();
        settle();
    }

    /** Picks item n of a spinner, or scrolls a list to item n. */
    public void select(String idName, int n) {
        View v = find(idName);
        // A RecyclerView can only be scrolled. An AdapterView such as a spinner gets setSelection,
        // and settle then lets its listeners run.
        if (v instanceof RecyclerView)
            ((RecyclerView) v).scrollToPosition(n);
        else
            ((AdapterView<?>) v).setSelection(n);
        settle();
    }

    /** Types into the text box with this id, or the one inside the view with this id. */
    public void type(String idName, String text) {
        View v = find(idName);
        // Steps down until it reaches an EditText: an EditText first child when there is one,
        // otherwise the first found depth-first. No settle follows, so a later tap lets the app
        // react.
        while (!(v instanceof EditText))
            v = ((ViewGroup) v).getChildAt(0) instanceof EditText ? ((ViewGroup) v).getChildAt(0) : findEditText(v);
        ((EditText) v).setText(text);
    }

    static View findEditText(View v) {
        if (v instanceof EditText)
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    static View findText(View v, String text) {
        // A view that is not VISIBLE is skipped with all its children. The text must match
        // exactly, and the first match in depth-first order wins.
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The screen's name, its visible texts, any dialog on it and the latest toast. */
    public String screenText() {
        StringBuilder sb = new StringBuilder("== " + name(current()) + "\n");
        if (current() != null)
            collect(current().getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null) {
            sb.append("  [dialog]\n");
            collect(d.getWindow().getDecorView(), sb);
        }
        // The latest toast is listed after the screen and any dialog.
        if (ShadowToast.getLatestToast() != null)
            sb.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return sb.toString();
    }

    static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty text box shows its hint in parentheses instead, for example "(Email)".
            if (t.length() == 0 && v instanceof EditText)
                t = "(" + ((EditText) v).getHint() + ")";
            if (t != null && t.length() > 0) {
                // Only views with a positive id get a "#name" suffix.
                String idName = v.getId() > 0 ? idName(v) : "";
                // Newlines become spaces, so each view takes one line of the dump.
                sb.append("  ").append(t.toString().replace('\n', ' ')).append(idName.isEmpty() ? "" : "  #" + idName).append('\n');
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }

    static String idName(View v) {
        try {
            // An id with no resource entry, such as a generated one, throws here and gives no
            // name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    static String name(Activity a) {
        // current is null only when the stack is empty.
        return a == null ? "(no screen: the app has closed)" : a.getClass().getSimpleName();
    }
}
