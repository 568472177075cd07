/*
 * Launches the app under Robolectric as the launcher would and prints what a user would see. The
 * in-process back-end runs only when no rmif.server property names a server, and the two overrides
 * keep start-up and tear-down in step with that choice. start launches InitActivity and waits for
 * it to start a next screen, show a message or open a dialog. It then launches that next screen
 * and polls until its texts stop changing before print writes them out. texts and collect gather
 * the visible texts by walking the view tree depth-first.
 */
package emp.meichis.ylpmapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone does, to try it by hand (not part of the test suite):
 *
 * <pre>mvn -B -q test -Dtest=StartApp [-Drmif.server=http://127.0.0.1:8090] [-Dimei=866123040000022]</pre>
 *
 * The host's part only: the back-end stand-in is started in-process unless -Drmif.server names a
 * running back-end; the phone's IMEI is a registered one (or -Dimei); InitActivity is launched with
 * the launcher intent; the loopers run until the next screen has settled; then the screen showing
 * (and the activity of its current tab), its visible texts, and the latest message or dialog are
 * printed.
 */
public class StartApp extends AppTest {

    @Override
    public void startBackend() throws Exception {
        // When a server is named, the in-process back-end is not started; stopBackend and the
        // banner in start check backend for null to tell the two cases apart.
        if (System.getProperty("rmif.server") == null)
            super.startBackend();
        // app and the phone identity are set whichever back-end serves; the imei property, when
        // given, replaces PHONE.
        app = RuntimeEnvironment.getApplication();
        setPhone(System.getProperty("imei", PHONE));
    }

    @Override
    public void stopBackend() {
        if (backend != null)
            super.stopBackend();
    }

    @Test
    public void start() throws Exception {
        System.out.println("Back-end: " + System.getProperty("rmif.server")
                + (backend == null ? "" : " (stand-in started in-process)"));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity init = launch(launcher);
        Intent[] next = new Intent[1];
        // The lambda keeps the intent in a one-element array because it cannot assign a local;
        // getNextStartedActivity takes the intent off Robolectric's list, so it must be kept on
        // the poll that finds it.
        waitUntil("a next screen, a message or a dialog", () -> (next[0] = shadowOf(init).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        // If InitActivity only showed a message or dialog and started nothing, init itself is the
        // screen that gets printed.
        Activity shown = next[0] == null ? init : launch(next[0]);
        String[] last = {null};
        long[] since = {0};
        // The screen counts as settled once its joined texts, the latest toast text and the latest
        // dialog are unchanged for over 1.5 s. Any change resets since, and on the first poll last
        // is null, so the wait always lasts at least 1.5 s. Example: if the texts change at 0 ms
        // and at 800 ms, the wait ends just after 2300 ms.
        waitUntil("the screen to settle", () -> {
            String now = String.join("\n", texts(shown)) + ShadowToast.getTextOfLatestToast()
                    + ShadowAlertDialog.getLatestAlertDialog();
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1500;
        });
        print(shown);
    }

    private void print(Activity shown) {
        System.out.println("Showing: " + shown.getClass().getName());
        texts(shown).forEach(t -> System.out.println("  " + t));
        // For an ActivityGroup, tab from the base class is asked for the activity of the current
        // tab; its texts follow the group's, and a null result skips that part.
        if (shown instanceof ActivityGroup) {
            Activity tab = tab(shown, null);
            if (tab != null) {
                System.out.println("Current tab: " + tab.getClass().getName());
                texts(tab).forEach(t -> System.out.println("  " + t));
            }
        }
        if (ShadowToast.getLatestToast() != null)
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog can still be the latest one, so a dialog is printed only while it is
        // showing.
        if (dialog != null && dialog.isShowing())
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
    }

    /** The texts of the shown text views (labels, fields, buttons), top to bottom. */
    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Children are visited in order, so the texts follow the layout; an invisible or gone view is
     * skipped together with its whole subtree, and empty text views add nothing.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }
}
