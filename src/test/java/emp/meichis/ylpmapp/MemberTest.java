/*
 * Exercises member features through the screens: registration with an SMS code, search by mobile
 * or landline, member-management counts and lists, detail viewing and editing, and the refusals on
 * each path. The helpers chain: findScreen then search then detail, and memberManage then list
 * then rows or openRow. Results are checked against the Backend's seeded state, where retailer 101
 * of rm01 has three members, retailer 102 of rm02 has two, and five exist in all. Dates in the
 * seed are relative to today, so date assertions are computed from LocalDate.now(). Direct edits
 * to backend.state() are made while holding its lock.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import backend.State;
import emp.meichis.ylpmapp.UI.MB_FindBaseActivity;
import emp.meichis.ylpmapp.UI.MB_MemberDetailActivity;
import emp.meichis.ylpmapp.UI.MB_MemberListBaseActivity;
import emp.meichis.ylpmapp.UI.MB_MemberManageBaseActivity;
import emp.meichis.ylpmapp.UI.MB_MemberTabActivity;
import emp.meichis.ylpmapp.UI.MainInfoActivity;
import emp.meichis.ylpmapp.UI.MainTabActivity;
import emp.meichis.ylpmapp.UI.PointsChargeBaseActivity;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.PointsChangeDetail;
import emp.meichis.ylpmapp.entity.RMSellOut;
import emp.meichis.ylpmapp.entity.RMSellOutDetail;
import emp.meichis.ylrmapp.R;

/** Member jobs: registration, search, lists and counts, detail and update. */
public class MemberTest extends AppTest {

    // ---------- jobs ----------

    @Test
    public void registrationFromHomeOpensTheNewMember() throws Exception {
        // Tab 0 of the main host is the home screen that holds the add-member button.
        MainInfoActivity info = tab(launch(login("rm01", "123456")), "tab0");
        click(info, R.id.addMemberBtn);
        MB_MemberDetailActivity form = launch(nextStarted(info));
        assertEquals("新增会员", text(form, R.id.txtTitle));
        type(form, R.id.Member_Name, "周新");
        type(form, R.id.Member_Mobile, "13800000099");
        type(form, R.id.Member_Birthday, "2020-03-05");
        type(form, R.id.Member_Address, "上海市浦东新区示例小区9号");
        // sendCode waits for the sent-SMS toast and then reads the code the back-end recorded for
        // this mobile.
        type(form, R.id.checksumET, sendCode(form, "13800000099"));
        // The last outbox entry is checked before submit; the same entry is later expected to be
        // marked Used.
        assertEquals(101, last(backend.outbox()).Classify);
        click(form, R.id.bt_Submit);

        // A successful submit starts the member tab host instead of returning to the form.
        MB_MemberTabActivity host = launch(nextStarted(form));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        Member saved = backend.state().memberByPhone("13800000099");
        assertEquals("周新", saved.getName());
        assertEquals("2020-03-05", saved.getBirthday());
        // The new member is registered to the logged-in user's retailer, 101.
        assertEquals(101, saved.getRegistRetailer());
        assertEquals("阳光母婴生活馆", saved.getRegistRetailerName());
        // A member who has never been active carries 1900-01-01 as the back-end stores it.
        assertEquals("1900-01-01", saved.getLastActiveDate());
        // Submitting consumed the code that was sent.
        assertTrue(last(backend.outbox()).Used);

        MB_MemberDetailActivity detail = detail(host);
        assertEquals("周新", text(detail, R.id.Member_Name));
        // A new member's balance is shown as 0.0 once the points reply arrives.
        assertEquals("0.0", text(detail, R.id.tv_balancepoint));
        assertEquals("阳光母婴生活馆", text(detail, R.id.tv_rgclient));
        // the user's own new member can be edited
        assertEquals(View.VISIBLE, detail.findViewById(R.id.funBtn).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tr_Address).getVisibility());
    }

    @Test
    public void searchByLandlineOpensTheMember() throws Exception {
        MB_FindBaseActivity find = findScreen(launch(login("rm01", "123456")), R.id.memberQueryBtn);
        // A landline number finds the member just as a mobile does.
        MB_MemberDetailActivity detail = detail(search(find, "021-55550002"));
        assertEquals("王芳", text(detail, R.id.Member_Name));
        assertEquals("13800000002", text(detail, R.id.Member_Mobile));
        // Opening a member saves it in preferences under "Member", which the detail screens read.
        assertEquals(2, ((Member) prefs.GetObjectValue("Member")).getID());
    }

    @Test
    public void countsAndListsOfTheRetailer() throws Exception {
        MB_MemberManageBaseActivity manage = memberManage(launch(login("rm01", "123456")));
        // rm01's retailer 101 registered 张丽 (bought twice, lately), 王芳 (today, never bought)
        // and 赵敏 (bought 200 days ago); 李强 and 孙悦 belong to 102.
        waitUntil("the counts", () -> text(manage, R.id.tv_mbCount).equals("3"));
        assertEquals("3", text(manage, R.id.tv_TotalCounts));
        assertEquals("1", text(manage, R.id.tv_ActiveMemberCounts));
        assertEquals("1", text(manage, R.id.tv_AddCount));
        // This is true only when the date 20 days back is in the current month. For example, on
        // the 25th it is the 5th, giving "1"; on the 10th it falls in the previous month, giving
        // "0".
        boolean boughtThisMonth = YearMonth.from(LocalDate.now().minusDays(20)).equals(YearMonth.now());
        assertEquals(boughtThisMonth ? "1" : "0", text(manage, R.id.tv_ActiveMemberThisMonth));

        // Rows read as "name points" in the order the server returns them.
        assertEquals(List.of("张丽 215", "王芳 0", "赵敏 10"), rows(list(manage, R.id.bt_mymb).get()));
        assertEquals(List.of("王芳 0"), rows(list(manage, R.id.bt_add).get()));
        // Only the member holding 215 points appears in the bt_addpoint list.
        assertEquals(List.of("张丽 215"), rows(list(manage, R.id.bt_addpoint).get()));
        MB_MemberListBaseActivity again = list(manage, R.id.bt_Exchangedetail).get();
        // This list screen shows its own title text in place of the count.
        assertEquals("新客回头", text(again, R.id.intefralExchangeCount));
        assertEquals(List.of("张丽 215"), rows(again));

        MB_MemberDetailActivity detail = detail(openRow(again, 0));
        assertEquals("张丽", text(detail, R.id.Member_Name));
    }

    @Test
    public void detailShowsPointsAndSavesAnEdit() throws Exception {
        MB_MemberManageBaseActivity manage = memberManage(launch(login("rm01", "123456")));
        // Position 2 is the third row, the member with ID 4 and 10 points.
        MB_MemberDetailActivity detail = detail(openRow(list(manage, R.id.bt_mymb).get(), 2));
        assertEquals("赵敏", text(detail, R.id.Member_Name));
        assertEquals("10.0", text(detail, R.id.tv_balancepoint));
        assertEquals("10.0", text(detail, R.id.tv_sumpoint));
        assertEquals("0.0", text(detail, R.id.tv_addpoints));
        // The registration date is seeded 200 days back, so it is computed rather than fixed.
        assertEquals(LocalDate.now().minusDays(200).toString(), text(detail, R.id.tv_rgdate));
        // Until funBtn is pressed, the update button is hidden and the address field is disabled.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_Update).getVisibility());
        assertFalse(detail.findViewById(R.id.Member_Address).isEnabled());

        click(detail, R.id.funBtn);
        type(detail, R.id.Member_Address, "上海市浦东新区新址8号");
        type(detail, R.id.Member_TeleNum, "021-55550004");
        click(detail, R.id.bt_Update);
        // Update asks for confirmation first, and only the positive button sends the change.
        confirm("是否确定提交");
        waitDialog("提交成功");
        Member m = backend.state().member(4);
        assertEquals("上海市浦东新区新址8号", m.getAddress());
        assertEquals("021-55550004", m.getTeleNum());
        assertEquals("赵敏", m.getName());
        // Only the edited fields change; points and registering retailer stay as they were.
        assertEquals(10, m.getMemberPoints());
        assertEquals(101, m.getRegistRetailer());
    }

    // ---------- rules and error paths ----------

    @Test
    public void registrationChecksCodeRequiredFieldsAndTakenMobile() throws Exception {
        MB_FindBaseActivity find = findScreen(launch(login("rm01", "123456")), R.id.memberQueryBtn);
        // On the member-query entry the find screen's function button reads 新增 and opens an empty
        // form.
        assertEquals("新增", text(find, R.id.funBtn));
        click(find, R.id.funBtn);
        MB_MemberDetailActivity form = launch(nextStarted(find));

        // With no mobile typed, the code button only shows a toast and sends nothing.
        click(form, R.id.getChecksumBtn);
        assertEquals("请先输入手机号码!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.Member_Mobile, "13800000002"); // 王芳's mobile
        click(form, R.id.bt_Submit);
        // A missing code is caught locally before any other check.
        assertEquals("请先输入验证码!", ShadowToast.getTextOfLatestToast());

        String code = sendCode(form, "13800000002");
        // Whatever code was sent, this picks a different one: 1001 if the code is 1000, else 1000,
        // so it always mismatches.
        type(form, R.id.checksumET, code.equals("1000") ? "1001" : "1000");
        click(form, R.id.bt_Submit);
        waitDialog("验证码校验失败");

        // The right code is now given while the name is still empty, so the required-field check
        // is reached.
        type(form, R.id.checksumET, code); // the name is still empty
        click(form, R.id.bt_Submit);
        waitDialog("请注意填写必填项！");
        // After each refusal the progress dialog must be closed, not left spinning.
        assertFalse(spinning(form));

        type(form, R.id.Member_Name, "王芳");
        // A fresh code is requested before this submit.
        type(form, R.id.checksumET, sendCode(form, "13800000002"));
        click(form, R.id.bt_Submit);
        // The mobile already belongs to a seeded member, so the server refuses the registration.
        waitDialog("提交失败，该会手机或座机号码已注册。");
        assertFalse(spinning(form));
        // No member was added by any of the failed submits; the seed holds five.
        assertEquals(5, backend.state().Members.size());
    }

    @Test
    public void searchChecksInputAndFindsAcrossRetailersIntoTheTabOfItsEntry() throws Exception {
        // 积分充值 (Mcode 7) searches, then opens the member on the points-charge tab
        MB_FindBaseActivity find = findScreen(launch(login("rm01", "123456")), R.id.intefralRechargeBtn);
        // Searching with an empty field shows a toast and starts nothing.
        click(find, R.id.bt_Find);
        assertEquals("请录入查询电话号码。", ShadowToast.getTextOfLatestToast());
        type(find, R.id.ev_searchTele, "13700000000");
        click(find, R.id.bt_Find);
        // An unknown number reports no match after the server replies.
        waitUntil("no match", () -> "未查询到符合条件的会员".equals(ShadowToast.getTextOfLatestToast()));

        // The search finds members of any retailer, not only the logged-in user's.
        MB_MemberTabActivity host = search(find, "13900000003"); // 李强 of retailer 102
        // Entering through intefralRechargeBtn opens the member host on tab1 instead of the
        // details tab.
        assertEquals("tab1", host.tabHost.getCurrentTabTag());
        PointsChargeBaseActivity charge = tab(host, "tab1");
        assertEquals("李强", text(charge, R.id.tv_membername));
        assertEquals("20分", text(charge, R.id.tv_memberpoints));
        // btnMain switches the same host back to tab0.
        click(host, R.id.btnMain); // back to the member's details
        assertEquals("tab0", host.tabHost.getCurrentTabTag());
    }

    @Test
    public void listsFollowTheRetailersSales() throws Exception {
        // Logs in as rm02, whose retailer 102 holds two members.
        MB_MemberManageBaseActivity manage = memberManage(launch(login("rm02", "654321")));
        waitUntil("the counts", () -> text(manage, R.id.tv_mbCount).equals("2"));
        assertEquals(List.of("李强 20", "孙悦 0"), rows(list(manage, R.id.bt_mymb).get()));
        assertEquals(List.of("孙悦 0"), rows(list(manage, R.id.bt_add).get()));
        assertEquals(List.of("李强 20"), rows(list(manage, R.id.bt_addpoint).get()));

        // 孙悦 buys today at 102: a sheet whose code failed does not count, one that was charged does
        synchronized (backend.state()) {
            // Two sheets dated today for member 5 at retailer 102, one in point state 3 and one in
            // 2.
            backend.state().SellOuts.add(sale(5, 102, 3));
            backend.state().SellOuts.add(sale(5, 102, 2));
        }
        // After buying, the member drops out of the bt_add list and joins the bt_addpoint list,
        // while the bt_Exchangedetail list stays empty.
        assertEquals(List.of(), rows(list(manage, R.id.bt_add).get()));
        assertEquals(List.of("李强 20", "孙悦 0"), rows(list(manage, R.id.bt_addpoint).get()));
        assertEquals(List.of(), rows(list(manage, R.id.bt_Exchangedetail).get()));
    }

    @Test
    public void anotherRetailersMemberIsViewOnlyAndATakenNumberIsRefused() throws Exception {
        MainTabActivity main = launch(login("rm01", "123456"));
        // Number 13900000003 belongs to a member of retailer 102, seen here by a user of retailer
        // 101.
        MB_MemberDetailActivity other = detail(search(findScreen(main, R.id.memberQueryBtn), "13900000003"));
        assertEquals("李强", text(other, R.id.Member_Name));
        assertEquals("20.0", text(other, R.id.tv_balancepoint));
        assertEquals("贝贝乐孕婴店", text(other, R.id.tv_rgclient));
        // For another retailer's member, every edit control is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.funBtn).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.tr_Address).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.bt_Update).getVisibility());

        MB_MemberDetailActivity own = detail(search(findScreen(main, R.id.memberQueryBtn), "13800000004"));
        click(own, R.id.funBtn);
        // The mobile typed here is already held by another member, so the update must be refused.
        type(own, R.id.Member_Mobile, "13800000001"); // 张丽's mobile
        click(own, R.id.bt_Update);
        confirm("是否确定提交");
        waitDialog("提交失败!");
        // The refusal left the stored mobile unchanged.
        assertEquals("13800000004", backend.state().member(4).getMobile());
    }

    @Test
    public void reopenedDetailOfAMemberNoLongerFoundClosesItsProgress() throws Exception {
        login("rm01", "123456");
        // The member is planted in preferences directly, and the detail screen is opened with
        // MMcode 2003 instead of through a search.
        prefs.setObjectValue("Member", backend.state().member(4));
        ActivityController<MB_MemberDetailActivity> c = Robolectric.buildActivity(MB_MemberDetailActivity.class,
                new Intent(app, MB_MemberDetailActivity.class).putExtra("MMcode", 2003)).setup();
        waitUntil("the member's points", () -> !text(c.get(), R.id.tv_balancepoint).isEmpty());
        synchronized (backend.state()) {
            // The seeded mobile is changed on the server, so when the detail reloads it no longer
            // finds this member.
            backend.state().member(4).setMobile("13800000044"); // changed meanwhile
        }
        // A full stop-and-restart makes the detail screen query the server again.
        c.pause().stop().restart().start().resume();
        waitUntil("no match", () -> "未查询到符合条件的会员".equals(ShadowToast.getTextOfLatestToast()));
        // The no-match path must also close the progress dialog.
        assertFalse(spinning(c.get()));
    }

    /** Back on the list, the member just opened gets its new points in its own row. */
    @Test
    public void returningToTheListRefreshesTheOpenedMembersRow() throws Exception {
        MB_MemberManageBaseActivity manage = memberManage(launch(login("rm01", "123456")));
        // The controller is kept so the list's own pause and resume can be driven later.
        ActivityController<MB_MemberListBaseActivity> controller = list(manage, R.id.bt_mymb);
        MB_MemberListBaseActivity list = controller.get();
        assertEquals(List.of("张丽 215", "王芳 0", "赵敏 10"), rows(list));

        PointsChangeDetail row = new PointsChangeDetail();
        row.setFlag(1);
        row.setPoints(50);
        synchronized (backend.state()) {
            // A flag-1 change of 50 points raises this member from 10 to 60.
            backend.state().addPoints(4, row);
        }
        // Opening the row loads the new balance, giving 60.0 on the detail screen.
        MB_MemberDetailActivity detail = detail(openRow(list, 2));
        assertEquals("60.0", text(detail, R.id.tv_balancepoint));
        // On resume the list updates the row of the member it opened, so the third row reads 60.
        controller.pause().resume();
        assertEquals(List.of("张丽 215", "王芳 0", "赵敏 60"), rows(list));
    }

    // ---------- helpers ----------

    /** Clicks a home-screen button that opens the find screen as tab 0 of a new MainTab. */
    private MB_FindBaseActivity findScreen(MainTabActivity main, int button) throws Exception {
        MainInfoActivity info = tab(main, "tab0");
        click(info, button);
        // The home button starts a new MainTab host, whose tab0 is the find screen.
        return tab(launch(nextStarted(info)), "tab0");
    }

    /** Searches a number and returns the member tab host the find screen opens. */
    private MB_MemberTabActivity search(MB_FindBaseActivity find, String number) throws Exception {
        type(find, R.id.ev_searchTele, number);
        click(find, R.id.bt_Find);
        // The find screen starts the member tab host once the server's reply arrives.
        return launch(nextStarted(find));
    }

    /** Tab 1 of the main host: member management. */
    private MB_MemberManageBaseActivity memberManage(MainTabActivity main) throws Exception {
        click(main, R.id.btnMember);
        // btnMember switches the current host to tab1.
        return tab(main, "tab1");
    }

    /** Clicks a list button of member management; the list once it is loaded. */
    private ActivityController<MB_MemberListBaseActivity> list(MB_MemberManageBaseActivity manage, int button) {
        click(manage, button);
        // It is built with buildActivity and not launch, so the controller is returned to the
        // caller.
        ActivityController<MB_MemberListBaseActivity> c =
                Robolectric.buildActivity(MB_MemberListBaseActivity.class, nextStarted(manage)).setup();
        ListView lv = c.get().findViewById(R.id.lv_member);
        // The adapter is set only after the list reply arrives, so its presence means the rows are
        // loaded.
        waitUntil("the member list", () -> lv.getAdapter() != null);
        return c;
    }

    /** The list's rows as shown: "name points". */
    private List<String> rows(MB_MemberListBaseActivity list) {
        ListView lv = list.findViewById(R.id.lv_member);
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // A null convertView makes the adapter create a fresh row view for each position.
            View v = a.getView(i, null, lv);
            out.add(((TextView) v.findViewById(R.id.txt_membername)).getText() + " "
                    + ((TextView) v.findViewById(R.id.txt_MemberPoints)).getText());
        }
        return out;
    }

    private MB_MemberTabActivity openRow(MB_MemberListBaseActivity list, int position) throws Exception {
        ListView lv = list.findViewById(R.id.lv_member);
        // The row's position is passed both as position and as id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // Clicking a row starts the member tab host.
        return launch(nextStarted(list));
    }

    /** Tab 0 of the member host, once the member and its points are shown. */
    private MB_MemberDetailActivity detail(MB_MemberTabActivity host) throws Exception {
        MB_MemberDetailActivity d = tab(host, "tab0");
        // The balance text stays empty until the points reply, so a non-empty value means the
        // detail is fully loaded.
        waitUntil("the member's points", () -> !text(d, R.id.tv_balancepoint).isEmpty());
        return d;
    }

    /** Presses 获取验证码 and returns the code the stand-in texted to the mobile. */
    private String sendCode(MB_MemberDetailActivity form, String mobile) {
        askForCode(form.findViewById(R.id.getChecksumBtn));
        // The code is read from the back-end, where it was recorded when sent.
        return backend.lastCode(mobile);
    }

    private static State.Sms last(List<State.Sms> outbox) {
        // An empty outbox makes this throw, so callers use it only after a send.
        return outbox.get(outbox.size() - 1);
    }

    private void waitDialog(String message) {
        waitUntil("the dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null message into "null", so a dialog without a message is
            // never matched and never throws.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    /** Presses the positive button of the showing dialog with this title. */
    private void confirm(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title first ensures the positive button pressed belongs to the expected
        // dialog.
        assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A sell-out sheet of today with one item in this point state. */
    private RMSellOut sale(int member, int retailer, int pointState) {
        RMSellOutDetail item = new RMSellOutDetail();
        item.setPointState(pointState);
        RMSellOut s = new RMSellOut();
        // Ids come from the state, so the new sheet cannot collide with seeded ones.
        s.setID(backend.state().newId());
        s.setMember(member);
        s.setRetailer(retailer);
        // State.now() dates the sheet today, which the retailer's lists take as a purchase made
        // today.
        s.setSellDate(State.now());
        ArrayList<RMSellOutDetail> items = new ArrayList<>();
        items.add(item);
        s.setItems(items);
        return s;
    }
}
