/*
 * Base of the screen tests. Before each test it starts a Backend on a free port and points the app
 * at it through the "rmif.server" property. It also sets the device ID and opens the preference
 * file the app writes. The helpers launch activities with Robolectric, drive their views, and pump
 * the main looper while the app's calls finish on worker threads. waitUntil, with its 20 s limit,
 * is what every waiting helper builds on. After each test the saved key is cleared and the
 * back-end is left to go quiet before it stops, so no call spills into the next test.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Backend;
import emp.meichis.ylpmapp.UI.BaseActivity;
import emp.meichis.ylpmapp.UI.LoginBaseActivity;
import emp.meichis.ylpmapp.UI.MainTabActivity;
import emp.meichis.ylpmapp.UI.ProductManageBaseActivity;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylrmapp.R;

/**
 * Base of the job tests: a fresh back-end stand-in per test on a free port, the phone set to one
 * the stand-in registers, and helpers that run the loopers while the app talks to it. The tab
 * screens host their tab activities as on a device (see {@link TabHosting}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.RealTabHost.class, TabHosting.RealTabSpec.class, TabHosting.NoSdkSandbox.class})
public abstract class AppTest {
    // The device ID the telephony shadow reports in every test; setPhone can switch it.
    protected static final String PHONE = "866123040000011";
    protected Backend backend;
    protected Application app;
    protected SharePreferenceUtil prefs;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl then reflects the port actually
        // bound.
        backend = new Backend(0).start();
        // This must be set before any screen makes a call, so it comes before anything is
        // launched.
        System.setProperty("rmif.server", backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        setPhone(PHONE);
        // The tests read this same file to see the key and password the app saved.
        prefs = new SharePreferenceUtil(app, "MCSPreferences");
    }

    @After
    public void stopBackend() {
        // MCApplication's heartbeat thread outlives the test and reads the saved AuthKey on each
        // tick (every 120 s); cleared, its ticks in later tests send nothing.
        prefs.setStringValue("AuthKey", "");
        // The calls this test's screens made are answered, and their replies handled, in this test.
        waitUntil("the app's calls to end", () -> backend.quiet(300));
        // Stopping only after quiet ensures no in-flight request of this test hits a closed
        // server.
        backend.stop();
    }

    protected void setPhone(String imei) {
        // The app reads the device ID from the telephony service, and the shadow lets a test set
        // it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    /** Runs the main looper until the condition holds (the app's calls run on other threads). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // All waits share a 20000 ms limit; a missed condition fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idle runs the tasks posted to the main thread, such as callbacks handed over from
            // worker threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                // The short sleep gives worker threads time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected Intent nextStarted(Activity from) {
        // A one-element array lets the lambda keep what it read, because a lambda cannot assign a
        // local variable.
        Intent[] next = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) throws Exception {
        // The class comes from the intent's component, and an unchecked cast means a mismatched T
        // fails only at the caller's assignment.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views exist when the
        // helpers use them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }

    /** What a Manager call handed to its UICallback. */
    protected static final class Result {
        /**
         * These fields are written on the callback's thread and polled on the test thread, hence
         * volatile.
         */
        public volatile boolean done;
        public volatile DONERESULT.ERRORCODE code;
        public volatile Object obj;
    }

    /** Makes a Manager call with a UICallback, as a screen would, and waits for its result. */
    protected Result call(Consumer<UICallback> call) {
        Result r = new Result();
        call.accept(new UICallback() {
            @Override
            public void execute(DONERESULT.ERRORCODE code, Object obj) {
                r.code = code;
                r.obj = obj;
                // done is written last, so a reader that sees done also sees code and obj.
                r.done = true;
            }

            @Override
            public void onDownloadSize(int size) {
            }
        });
        waitUntil("the callback", () -> r.done);
        return r;
    }

    /** The activity a tab host shows in its tab; the current tab's when tag is null. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T tab(Activity host, String tag) {
        // The host must be an ActivityGroup, or the cast throws; tab hosts keep their tab
        // activities in its manager.
        LocalActivityManager tabs = ((ActivityGroup) host).getLocalActivityManager();
        // getActivity returns null for a tag whose tab has not been started.
        return (T) (tag == null ? tabs.getCurrentActivity() : tabs.getActivity(tag));
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        // Asserting here gives a clear failure when the id is not in the current layout, instead
        // of a NullPointerException.
        assertNotNull(v);
        v.performClick();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Ends the app's session on the stand-in once the calls the screens already made are answered,
     * as a session that lapses while the user is idle.
     */
    protected void endSession() {
        // Waits until backend.quiet(300) holds, so replies to earlier calls cannot arrive after
        // the session is gone.
        waitUntil("the app's calls to end", () -> backend.quiet(300));
        backend.state().endSession(prefs.getStringValue("AuthKey"));
    }

    /**
     * Presses a 获取验证码 button and waits until the app has handled this send's reply: an earlier
     * send's message does not count, so the app holds the new VerifyID and the stand-in the new code.
     */
    protected void askForCode(View button) {
        // Counting toasts first keeps an identical message from an earlier send from satisfying
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        waitUntil("the SMS", () -> ShadowToast.shownToastCount() > toasts
                && "短信已发送，请查收!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Whether the screen's progress dialog (BaseActivity.DIALOG_PROGRESS) is still up: on a device
     * removeDialog dismisses it, in Robolectric it only drops it from the activity's dialogs.
     */
    protected static boolean spinning(Activity a) {
        Dialog d = shadowOf(a).getDialogById(BaseActivity.DIALOG_PROGRESS);
        // The dialog is looked up by id and counts only while showing, so a dismissed dialog reads
        // as not spinning.
        return d != null && d.isShowing();
    }

    /** Logs in through the login screen and returns the MainTabActivity intent it starts. */
    protected Intent login(String user, String password) throws Exception {
        LoginBaseActivity login = launch(LoginBaseActivity.class);
        type(login, R.id.user_name, user);
        type(login, R.id.user_pwd, password);
        click(login, R.id.login);
        // nextStarted waits through the server round trip until the login screen starts something.
        Intent main = nextStarted(login);
        // Any other screen, for example the login screen itself, fails the test with the component
        // named.
        if (!MainTabActivity.class.getName().equals(main.getComponent().getClassName()))
            fail("login opened " + main.getComponent());
        return main;
    }

    /** Logs rm01 in and opens 门店管理 as the user does: btnProduct opens a host on tab 2. */
    protected ProductManageBaseActivity productManage() throws Exception {
        Activity main = launch(login("rm01", "123456"));
        click(main, R.id.btnProduct);
        // btnProduct starts a separate host activity, which is built here from the intent it
        // started.
        Activity host = launch(nextStarted(main));
        TabHost tabs = host.findViewById(R.id.rsmTabHost);
        // The host is expected to open on tab2; the activity of that current tab is returned.
        assertEquals("tab2", tabs.getCurrentTabTag());
        return tab(host, null);
    }
}
