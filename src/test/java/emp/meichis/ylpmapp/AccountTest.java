/*
 * Drives login, logout and password change through the real screens against the Backend that
 * AppTest starts for each test. Views are filled in and pressed with AppTest's type and click
 * helpers. Each test then checks the screen (toasts, started intents, shown text) together with
 * the back-end's state and the app's shared preferences. The session is tracked through the
 * "AuthKey" preference, which the tests read to look up the server-side session. The More tab is
 * reached through moreTab, whose static form lets other AppTest subclasses reuse it.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import emp.meichis.ylpmapp.UI.LoginBaseActivity;
import emp.meichis.ylpmapp.UI.MainInfoActivity;
import emp.meichis.ylpmapp.UI.MainTabActivity;
import emp.meichis.ylpmapp.UI.MoreActivity;
import emp.meichis.ylpmapp.UI.PassWordModifyActivity;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylrmapp.R;

/** Login, logout and change of password. */
public class AccountTest extends AppTest {

    @Test
    public void loginStoresUserAndOpensMainTab() throws Exception {
        // login fails the test unless the login screen starts MainTabActivity, so main is always
        // that intent.
        Intent main = login("rm01", "123456");
        // The -1 default makes a missing Mcode extra fail, so the login screen must pass 0
        // explicitly.
        assertEquals(0, main.getIntExtra("Mcode", -1));
        // The key saved in preferences must name a live back-end session that belongs to the user
        // who logged in.
        assertEquals("rm01", backend.state().session(prefs.getStringValue("AuthKey")).UserName);
        assertEquals(101, ((UserInfo) prefs.GetObjectValue("UserInfo")).getClientID());
        MainTabActivity tabs = launch(main);
        // A null tag returns the current tab, which is the one the host shows first after launch.
        Activity home = tab(tabs, null);
        assertTrue(home instanceof MainInfoActivity);
        // The home tab shows the name the back-end holds for client 101, so the value travels from
        // server to screen.
        assertEquals(backend.state().client(101).getFullName(), text(home, R.id.rtName));
    }

    /** Fills in the login screen and presses 登录. */
    private LoginBaseActivity submitLogin(String user, String password) {
        // Unlike login, this helper waits for no started activity, so the failure tests can check
        // that the screen stays put.
        LoginBaseActivity login = launch(LoginBaseActivity.class);
        type(login, R.id.user_name, user);
        type(login, R.id.user_pwd, password);
        click(login, R.id.login);
        return login;
    }

    @Test
    public void wrongPasswordShowsCodeAndStays() throws Exception {
        LoginBaseActivity login = submitLogin("rm01", "654321");
        // The toast appears only after the server's reply arrives on another thread, so it is
        // polled rather than read once.
        waitUntil("the failure message", () -> "登录失败-1001".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity is read once here, so any intent started before the toast would
        // show up as non-null.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs.getStringValue("AuthKey"));
    }

    @Test
    public void lostDeviceKeyIsFetchedAgainAndLoginRetried() throws Exception {
        // The first login leaves the app holding an AES key that only the first back-end knows.
        login("rm01", "123456");
        // the back-end restarts on the same address and no longer knows the phone's AES key
        int port = backend.port();
        backend.stop();
        // A new Backend on the same port keeps the rmif.server address that AppTest set still
        // valid.
        backend = new Backend(port).start();
        // The key is recorded before retrying so the test can prove that a different key was
        // fetched.
        String key = MCApplication.getInstance().CryptAESKey;
        LoginBaseActivity login = submitLogin("rm01", "123456");
        Intent next;
        // nextStarted waits for and consumes one intent per pass, and the empty loop discards
        // every intent that reopens the login screen until a different activity starts.
        while ((next = nextStarted(login)).getComponent().getClassName().equals(LoginBaseActivity.class.getName())) {
        }
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(key.equals(MCApplication.getInstance().CryptAESKey));
        assertNotNull(backend.state().session(prefs.getStringValue("AuthKey")));
    }

    /** Logs in, opens the main screen and its More tab (tab 4) with the radio button. */
    static MoreActivity moreTab(AppTest t, String user, String password) throws Exception {
        // Static and taking the test, so any AppTest subclass can reach the More tab the same way.
        MainTabActivity tabs = t.launch(t.login(user, password));
        t.click(tabs, R.id.btnMore);
        return t.tab(tabs, "tab4");
    }

    private MoreActivity moreTab(String user, String password) throws Exception {
        return moreTab(this, user, password);
    }

    @Test
    public void logoutEndsSessionAndClearsSavedLogin() throws Exception {
        MoreActivity more = moreTab("rm01", "123456");
        // The key is captured before logout clears it, so its server session can still be looked
        // up.
        String authKey = prefs.getStringValue("AuthKey");
        // A saved password is planted so the test can see that logout clears it as well.
        prefs.setStringValue("Password", "123456");
        click(more, R.id.btnExit);
        assertEquals(LoginBaseActivity.class.getName(), nextStarted(more).getComponent().getClassName());
        assertNull(backend.state().session(authKey));
        assertEquals("", prefs.getStringValue("AuthKey"));
        assertEquals("", prefs.getStringValue("Password"));
    }

    /** Opens the password form from the More tab, fills it in and submits it. */
    private PassWordModifyActivity changePassword(MoreActivity more, String old, String pw, String confirm)
            throws Exception {
        // The form is opened by the More tab and then built from the intent it started.
        click(more, R.id.modifypwBtn);
        PassWordModifyActivity form = launch(nextStarted(more));
        type(form, R.id.oldPWET, old);
        type(form, R.id.newPWET, pw);
        type(form, R.id.confirmNewPWET, confirm);
        // Resetting drops toasts from earlier submissions, so the latest toast belongs only to
        // this submit.
        ShadowToast.reset();
        click(form, R.id.submit);
        return form;
    }

    private void waitForToast(String text) {
        // Server-backed results show their toast only after the reply, so the toast is polled.
        waitUntil("the message " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changedPasswordIsNeededForNextLogin() throws Exception {
        changePassword(moreTab("rm01", "123456"), "123456", "abc123", "abc123");
        waitForToast("密码修改成功!");
        assertEquals("abc123", backend.state().account("rm01").Password);
        // login fails unless MainTabActivity opens, so this line alone proves the new password is
        // accepted.
        login("rm01", "abc123");
    }

    @Test
    public void passwordFormRejectsBadInputAndWrongOldPassword() throws Exception {
        MoreActivity more = moreTab("rm01", "123456");
        changePassword(more, "", "abc123", "abc123");
        // These checks are read right after the click with no waiting, so the form validates
        // locally before any call is made.
        assertEquals("请输入原密码!", ShadowToast.getTextOfLatestToast());
        // A single space counts as no new password, and this check comes before the confirmation
        // comparison.
        changePassword(more, "123456", " ", "");
        assertEquals("请输入新密码!", ShadowToast.getTextOfLatestToast());
        // Five characters are refused, because the form requires at least six.
        changePassword(more, "123456", "abc12", "abc12");
        assertEquals("密码长度需大于等于6!", ShadowToast.getTextOfLatestToast());
        changePassword(more, "123456", "abc123", "abc124");
        assertEquals("两次输入的新密码不符!", ShadowToast.getTextOfLatestToast());
        // A wrong old password passes the local checks, and only the server refuses it, so the
        // toast is awaited.
        changePassword(more, "000000", "abc123", "abc123");
        waitForToast("密码修改失败!");
        assertEquals("123456", backend.state().account("rm01").Password);
    }

    @Test
    public void logoutRefusedShowsMessageAndKeepsSession() throws Exception {
        MoreActivity more = moreTab("rm01", "123456");
        // The server drops the session while the app still holds its key, so the logout call is
        // refused.
        endSession();
        click(more, R.id.btnExit);
        waitForToast("!");
        // The refused logout leaves the saved key in place.
        assertFalse(prefs.getStringValue("AuthKey").isEmpty());
    }
}
