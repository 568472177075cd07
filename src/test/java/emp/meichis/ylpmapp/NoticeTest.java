/*
 * Drives the notice screens of the running app through Robolectric and checks them against the
 * backend's notice and read-flag state. launchHome logs in, opens the tab host and waits for the
 * home tab to fetch notices. The tab helpers and the rows() reader then compare what the home
 * count, the notice list colours and the detail page show with what the backend records. Each test
 * logs in itself. Read flags are set on the server and kept per user, so a later launch reflects
 * reads made earlier in the same test.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import emp.meichis.ylpmapp.UI.MainTabActivity;
import emp.meichis.ylpmapp.UI.MoreActivity;
import emp.meichis.ylpmapp.UI.NT_NoticeDetailBaseHttpActivity;
import emp.meichis.ylpmapp.UI.NT_NoticeListBaseHttpActivity;
import emp.meichis.ylpmapp.UI.aboutactivity;
import emp.meichis.ylrmapp.R;

/** Notices (home count, list, detail, read flag) and the About screen. */
public class NoticeTest extends AppTest {
    /**
     * These are the exact opaque ARGB values the rows are compared with; any other text colour is
     * reported as " ?".
     */
    private static final int RED = 0xffff0000;
    private static final int BLACK = 0xff000000;

    /** Taps the host's radio button and returns the activity of the tab it selects. */
    private <T extends Activity> T tab(MainTabActivity main, int button, String tag) throws Exception {
        click(main, button);
        // Checks that the tab host switched to the expected tag before fetching that tab's
        // activity, so a wrong button fails here and not in a later cast.
        assertEquals(tag, main.tabHost.getCurrentTabTag());
        return tab(main, tag);
    }

    /** Launches the host and waits until its home tab has replaced the app's notice list. */
    private MainTabActivity launchHome(Intent mainIntent) throws Exception {
        // The reference is taken before launch. The wait compares identity, so it ends only once
        // the home tab assigns a new list object, even one holding the same notices.
        List<?> before = MCApplication.getInstance().noticelist;
        MainTabActivity main = launch(mainIntent);
        waitUntil("the notice list", () -> MCApplication.getInstance().noticelist != before);
        return main;
    }

    /** The home tab's unread line, or "" when it is hidden. */
    private String unreadLine(Activity home) {
        // A count left in the text view while its line is hidden is ignored, so "no unread
        // notices" reads as an empty string.
        return home.findViewById(R.id.unLL4).getVisibility() == View.VISIBLE ? text(home, R.id.txt_noticecount) : "";
    }

    /** Each row's topic and colour, as the list draws them now. */
    private List<String> rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Passing a null convertView builds a fresh row each time, so the colour reflects the
            // adapter's current read state and not a recycled view.
            TextView t = (TextView) a.getView(i, null, lv);
            rows.add(t.getText() + (t.getCurrentTextColor() == RED ? " red" : t.getCurrentTextColor() == BLACK ? " black" : " ?"));
        }
        return rows;
    }

    @Test
    public void unreadNoticesAreCountedShownInRedAndMarkedReadForThisUserWhenOpened() throws Exception {
        Intent mainIntent = login("rm01", "123456");
        MainTabActivity main = launchHome(mainIntent);
        assertEquals("您有2条公告未读", unreadLine(tab(main, "tab0")));

        NT_NoticeListBaseHttpActivity list = tab(main, R.id.btnRT, "tab3");
        ListView lv = list.findViewById(R.id.lv_notice);
        // Two of the three notices are unread for rm01 at start, which matches the count of 2 on
        // the home tab.
        assertEquals(List.of("会员积分兑礼活动 red", "新品上市：成长配方奶粉 3段 red", "系统维护通知 black"), rows(lv));

        // Row 0 is the notice the backend stores under id 3, as the topic and content checks below
        // confirm.
        shadowOf(lv).performItemClick(0);
        NT_NoticeDetailBaseHttpActivity detail = launch(nextStarted(list));
        assertEquals("会员积分兑礼活动", text(detail, R.id.txt_topic));
        WebView web = detail.findViewById(R.id.detail_webView);
        assertEquals(backend.state().notice(3).getContent(), shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Waits for the server to record the read before checking colours. Afterwards only row 0
        // may have turned black, and the other rows keep their colours.
        waitUntil("notice 3 read on the server", () -> backend.state().hasRead("rm01", 3));
        assertEquals(List.of("会员积分兑礼活动 black", "新品上市：成长配方奶粉 3段 red", "系统维护通知 black"), rows(lv));

        // A new home screen asks the server again; another user still has all three unread.
        assertEquals("您有1条公告未读", unreadLine(tab(launchHome(mainIntent), "tab0")));
        // Read flags are per user: rm01's read of notice 3 takes rm01's count from 2 to 1, while
        // rm02 still counts all 3.
        assertFalse(backend.state().hasRead("rm02", 3));
        assertEquals("您有3条公告未读", unreadLine(tab(launchHome(login("rm02", "654321")), "tab0")));
    }

    @Test
    public void noUnreadLineWhenEveryNoticeIsRead() throws Exception {
        // Marks notices 1 to 3 read before login, so the home tab's first query finds nothing
        // unread.
        for (int id = 1; id <= 3; id++)
            backend.state().markRead("rm01", id);
        MainTabActivity main = launchHome(login("rm01", "123456"));
        assertEquals("", unreadLine(tab(main, "tab0")));
        NT_NoticeListBaseHttpActivity list = tab(main, R.id.btnRT, "tab3");
        // The row's own text is the assertion message, so a failure names the row that is still
        // red.
        for (String row : rows(list.findViewById(R.id.lv_notice)))
            assertFalse(row, row.endsWith(" red"));
    }

    @Test
    public void aboutShowsTheServersText() throws Exception {
        MainTabActivity main = launch(login("rm01", "123456"));
        MoreActivity more = tab(main, R.id.btnMore, "tab4");
        click(more, R.id.aboutBtn);
        aboutactivity about = launch(nextStarted(more));
        assertNotEquals("", backend.state().AboutText);
        // The about text arrives asynchronously, so the view is polled until it equals the
        // server's text.
        waitUntil("the about text", () -> text(about, R.id.txt_about).equals(backend.state().AboutText));
    }
}
