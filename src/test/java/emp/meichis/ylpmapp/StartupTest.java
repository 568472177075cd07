/*
 * Tests the start-up path, the session heartbeat and the app update against the back-end prepared
 * by AppTest. Each test first sets preferences or back-end state, such as a saved login, a newer
 * app version or a stopped server. It then launches through start or login and uses waitUntil to
 * wait for the toast, dialog or started activity that the app's asynchronous calls produce. offer
 * and update are shared by the start-up and More-tab update tests. beat drives one heartbeat by
 * hand so no test waits for the timer.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.AccountService;
import backend.Backend;
import emp.meichis.ylpmapp.UI.InitActivity;
import emp.meichis.ylpmapp.UI.LoginBaseActivity;
import emp.meichis.ylpmapp.UI.MainTabActivity;
import emp.meichis.ylpmapp.UI.MoreActivity;
import emp.meichis.ylrmapp.R;

/** Start-up (InitActivity), the heartbeat (MCApplication) and the app update (at start, in More). */
public class StartupTest extends AppTest {

    /** InitActivity as the launcher starts it, showing its layout. */
    private InitActivity start() throws Exception {
        InitActivity init = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Children under the content view show that the layout was set before any later check
        // runs.
        assertTrue(((ViewGroup) init.findViewById(android.R.id.content)).getChildCount() > 0);
        return init;
    }

    private String startedClass(Activity from) {
        // The class name of the started intent's component tells which screen the app opened.
        return nextStarted(from).getComponent().getClassName();
    }

    @Test
    public void startWithoutSavedLoginFetchesUrlAndKeyThenOpensLogin() throws Exception {
        List<Boolean> guidSent = new ArrayList<>();
        // The handler records whether each call carried a Guid parameter and still answers with
        // the normal attachment URL, so the later check proves there was exactly one call and that
        // it had a Guid.
        backend.register(Backend.LOGIN, "GetAttachmentDownloadURL", r -> {
            guidSent.add(r.params.containsKey("Guid"));
            return AccountService.attachmentUrl(r);
        });
        InitActivity init = start();
        assertEquals(LoginBaseActivity.class.getName(), startedClass(init));
        assertEquals(List.of(true), guidSent);
        MCApplication mc = MCApplication.getInstance();
        assertEquals(backend.downloadUrl(), mc.DownPath);
        assertEquals(backend.baseUrl() + Backend.DOWNLOAD_PATH + "?PreViewImage=Y&GUID=", mc.PreImageDownPath);
        assertEquals(16, mc.CryptAESKey.length());
        // InitActivity finishes itself after starting the login screen.
        assertTrue(init.isFinishing());
    }

    @Test
    public void savedPasswordLogsInAutomatically() throws Exception {
        prefs.setStringValue("UserName", "rm01");
        prefs.setStringValue("Password", "123456");
        InitActivity init = start();
        Intent main = nextStarted(init);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // The default -1 makes a missing Mcode extra fail; after an automatic login the main
        // screen is opened with 0.
        assertEquals(0, main.getIntExtra("Mcode", -1));
        // The saved AuthKey must name a live back-end session for rm01, which proves the login
        // went through the server.
        assertEquals("rm01", backend.state().session(prefs.getStringValue("AuthKey")).UserName);
    }

    @Test
    public void wrongSavedPasswordIsClearedAndLoginOpens() throws Exception {
        prefs.setStringValue("UserName", "rm01");
        prefs.setStringValue("Password", "000000");
        assertEquals(LoginBaseActivity.class.getName(), startedClass(start()));
        // Both the password and the AuthKey are emptied, so nothing of the failed login is kept
        // for the next start.
        assertEquals("", prefs.getStringValue("Password"));
        assertEquals("", prefs.getStringValue("AuthKey"));
    }

    @Test
    public void unregisteredPhoneStopsWithMessage() throws Exception {
        // The phone identity is changed to one the back-end does not know; even with valid saved
        // credentials, start-up must stop on the authorization toast.
        setPhone("866123040000099");
        prefs.setStringValue("UserName", "rm01");
        prefs.setStringValue("Password", "123456");
        InitActivity init = start();
        waitUntil("the -1003 message", () -> "您的手机未被授权使用！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(init).getNextStartedActivity());
        // The AES key stays empty and InitActivity neither starts another screen nor finishes, so
        // the user stays on it with the message.
        assertEquals("", MCApplication.getInstance().CryptAESKey);
        assertFalse(init.isFinishing());
    }

    @Test
    public void newerVersionAtStartDownloadsAndInstalls() throws Exception {
        backend.setAppVersion(2);
        InitActivity init = start();
        update(init);
        assertTrue(init.isFinishing());
    }

    @Test
    public void updateAtStartFailingClosesItsMessage() throws Exception {
        backend.setAppVersion(2);
        InitActivity init = start();
        AlertDialog offer = offer();
        // Stopping the back-end between the offer and the click makes the download fail; the test
        // then needs the downloading dialog to appear and close again without InitActivity
        // finishing.
        backend.stop();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog[] downloading = new AlertDialog[1];
        // The dialog is kept in an array so that the next wait checks isShowing on that same
        // instance and not on whatever dialog is latest later.
        waitUntil("the download message", () -> "新版本正在下载请稍等进行安装".equals(String.valueOf(
                shadowOf(downloading[0] = ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        waitUntil("the message to close", () -> !downloading[0].isShowing());
        assertFalse(init.isFinishing());
    }

    /** Waits for the dialog that offers a newer version. */
    private AlertDialog offer() {
        AlertDialog[] shown = new AlertDialog[1];
        // The message is matched too because another dialog can be the latest one; String.valueOf
        // turns a null message into text instead of failing.
        waitUntil("the update dialog", () -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && "发现新版本,请更新后使用.".equals(String.valueOf(shadowOf(shown[0]).getMessage())));
        return shown[0];
    }

    /**
     * Answers the update dialog with 更新 and checks the install intent: it views the APK fetched
     * from the stand-in's GetRMAPKUpdateURL and saved under external storage.
     */
    private void update(Activity from) throws Exception {
        AlertDialog dialog = offer();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the app downloads the APK and starts a view intent for it;
        // nextStarted from the base class returns that intent.
        Intent install = nextStarted(from);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("file", uri.getScheme());
        File apk = new File(uri.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Meichis/YSLPMAPP.apk"), apk);
        // The saved file must match, byte for byte, the file the back-end state holds under
        // ApkGUID.
        assertArrayEquals(backend.state().file(backend.state().ApkGUID).bytes, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void checkUpdateInMoreTab() throws Exception {
        MoreActivity more = AccountTest.moreTab(this, "rm01", "123456");
        // With the default version the check only shows the no-update toast; setAppVersion(2) then
        // makes the next click offer an update.
        click(more, R.id.checkUpdateBtn);
        waitUntil("the message", () -> "无新版本发布!".equals(ShadowToast.getTextOfLatestToast()));
        backend.setAppVersion(2);
        click(more, R.id.checkUpdateBtn);
        update(more);
        assertTrue(more.isFinishing());
    }

    @Test
    public void checkUpdateInMoreTabFailingClosesItsProgress() throws Exception {
        MoreActivity more = AccountTest.moreTab(this, "rm01", "123456");
        backend.stop();
        click(more, R.id.checkUpdateBtn);
        // Right after the click the progress is spinning; once the failed call returns it must
        // close, so spinning from the base class is polled until false.
        assertTrue(spinning(more));
        waitUntil("the progress to close", () -> !spinning(more));
    }

    @Test
    public void destroyedScreenLeavesTheActivityList() {
        ActivityController<LoginBaseActivity> login = Robolectric.buildActivity(LoginBaseActivity.class).setup();
        List<Activity> open = MCApplication.getInstance().mList;
        assertTrue(open.contains(login.get()));
        // setup registered the activity in mList, and the full pause, stop, destroy sequence must
        // remove it.
        login.pause().stop().destroy();
        assertFalse(open.contains(login.get()));
    }

    @Test
    public void heartbeatRecordsLastActiveTime() throws Exception {
        launch(login("rm01", "123456"));
        // Zero is the value before any heartbeat has written LastActiveTime.
        assertEquals(0L, prefs.getLongValue("LastActiveTime"));
        long before = System.currentTimeMillis();
        beat();
        // before is read ahead of the beat, so any time the beat stores is at least before.
        waitUntil("LastActiveTime", () -> prefs.getLongValue("LastActiveTime") >= before);
    }

    @Test
    public void heartbeatFailingLongerThanTenMinutesOpensLogin() throws Exception {
        MainTabActivity main = launch(login("rm01", "123456"));
        // endSession from the base class ends the session so the heartbeat fails; LastActiveTime
        // is then set 660000 ms (11 × 60 × 1000) back, past the ten-minute limit.
        endSession();
        prefs.setLongValue("LastActiveTime", System.currentTimeMillis() - 11 * 60 * 1000);
        // The loop drains intents already started by login, so startedClass afterwards sees only
        // the screen opened after the failed beat.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        beat();
        waitUntil("the failure message", () -> "网络通讯失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure message, the AuthKey is emptied and the login screen is started.
        assertEquals("", prefs.getStringValue("AuthKey"));
        assertEquals(LoginBaseActivity.class.getName(), startedClass(main));
    }

    /** One tick of MCApplication's HeardThread, which posts 100000 every 120 s. */
    private void beat() {
        Handler h = ((MCApplication) app).handler;
        // Sending the message straight to the application's handler runs the same handling as a
        // timer tick at once.
        h.sendEmptyMessage(100000);
    }
}
