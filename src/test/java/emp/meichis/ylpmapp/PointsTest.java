/*
 * Exercises the member points screens end to end against the in-process backend: charging product
 * codes, the points change list, gift and plain points exchanges, coupon exchange, sales returns,
 * the sell-out list and the paged gift catalogue with its downloaded pictures. Each test stores a
 * member in prefs, opens a screen directly or through MB_MemberTabActivity with an Mcode, and
 * drives it with typed text, scans, dialog presses and swipes. It then checks both the views and
 * the backend's balances, ledger and piece-code states. SMS-verified actions read the code from
 * the backend outbox. Gift pictures are generated per id and tracked in giftFiles, so the picture
 * checks can find each file on disk by GUID.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.State;
import emp.meichis.ylpmapp.UI.CM_SellOutListActivity;
import emp.meichis.ylpmapp.UI.ExchangeDetailBaseActivity;
import emp.meichis.ylpmapp.UI.ExchangeGiftsBaseActivity;
import emp.meichis.ylpmapp.UI.ExchangeNormalGiftsBaseActivity;
import emp.meichis.ylpmapp.UI.MB_MemberSalesReturnActivity;
import emp.meichis.ylpmapp.UI.MB_MemberTabActivity;
import emp.meichis.ylpmapp.UI.MainTabActivity;
import emp.meichis.ylpmapp.UI.PointsChangeListBaseActivity;
import emp.meichis.ylpmapp.UI.PointsChargeBaseActivity;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.dialog.ImageDialog;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.PointsChangeDetail;
import emp.meichis.ylpmapp.entity.Product;
import emp.meichis.ylpmapp.widget.MCScrollLayout;
import emp.meichis.ylrmapp.R;

/** Points charge, points list, gift and points exchange, coupons, sales return, sell-out list. */
public class PointsTest extends AppTest {

    // ---------- jobs ----------

    @Test
    public void chargeTypedAndScannedCodes() throws Exception {
        // Mcode 7 opens the charge tab for member 1, whose balance starts at 215 points.
        PointsChargeBaseActivity charge = memberTab(1, 7);
        type(charge, R.id.ev_productcode, "100200000001");
        click(charge, R.id.bt_AddCode);
        click(charge, R.id.bt_AddCode); // the same code again: ignored
        scan(charge, R.id.bt_scancode, "100300000001"); // already sold to this member
        type(charge, R.id.ev_productcode, "999"); // left in the field: submit adds it
        click(charge, R.id.bt_sumibt);
        // Submitting asks for confirmation first; the charge is sent only after the positive
        // button.
        confirm();
        // Only the first code earns points: 215 + 20 = 235. The two refused codes add nothing.
        assertEquals(" 本次积分:20.0分，积分余额为235分", message(waitDialog("本次积分")));
        assertEquals(List.of("100200000001 成功积分", "100300000001 积分失败：该产品码已积分", "999 积分失败：产品码无效"),
                rows(charge.findViewById(R.id.listpointresults), R.id.tv_pointProductName, R.id.tv_PointState));
        assertEquals("235分", text(charge, R.id.tv_memberpoints));
        assertEquals(235, ((Member) prefs.GetObjectValue("Member")).getMemberPoints());
        State.PieceCode sold = backend.state().pieceCode("100200000001");
        assertEquals(State.SOLD, sold.State);
        assertEquals(1, sold.Member);
        // All three submitted codes, including the two refused ones, are recorded as items of one
        // sell-out.
        assertEquals(3, backend.state().sellOut(sold.SellID).getItems().size());
        assertEquals(235f, backend.state().pointsBalance(1), 0);
        // Submitting again without typing a code charges nothing again.
        press(waitDialog("本次积分"), DialogInterface.BUTTON_NEUTRAL);
        // The result dialog is closed first. The test expects the field to be empty after the
        // previous submit, so this submit ends in the empty-code toast.
        click(charge, R.id.bt_sumibt);
        confirm();
        assertTrue(ShadowToast.showedToast("请录入积分码"));
    }

    @Test
    public void pointsChangeListBetweenPickedDates() throws Exception {
        // Mcode 0 with the exchange-detail button shows the points change list inside the host.
        MB_MemberTabActivity host = memberHost(1, 0);
        click(host, R.id.bt_Exchangedetail);
        PointsChangeListBaseActivity list = tab(host, null);
        // Only the begin date is picked; the end date keeps the value the screen filled in.
        pickDate(list.findViewById(R.id.ev_BeginDate), LocalDate.now().minusDays(25));
        click(list, R.id.bt_Search);
        String d25 = LocalDate.now().minusDays(25).toString(), d20 = LocalDate.now().minusDays(20).toString();
        String d10 = LocalDate.now().minusDays(10).toString();
        ListView lv = list.findViewById(R.id.lv_changelist);
        waitUntil("the change list", () -> lv.getAdapter() != null);
        // Each row reads date, kind, change, balance after the change and product. For example,
        // the balance runs 300 + 20 = 320, then + 15 = 335, then − 120 = 215, ending at member 1's
        // current balance.
        assertEquals(List.of(d25 + " 兑换 -15.0 300.0 成长配方奶粉 3段 800g", d20 + " 充值 20.0 320.0 成长配方奶粉 2段 800g",
                d20 + " 充值 15.0 335.0 成长配方奶粉 3段 800g", d10 + " 兑换 -120.0 215.0 儿童保温杯 350ml"),
                rows(lv, R.id.tv_ChargeTime, R.id.tv_Flag, R.id.tv_Points, R.id.tv_Balance, R.id.tv_Product));
    }

    @Test
    public void giftExchangeByProductCode() throws Exception {
        // Mcode 6 opens the gift exchange detail tab.
        ExchangeDetailBaseActivity detail = memberTab(1, 6);
        lookUpGift(detail, "100200000007");
        assertEquals("儿童保温杯 350ml", text(detail, R.id.tv_caseProductName));
        assertEquals("350ml", text(detail, R.id.tv_caseSpec));
        assertEquals("89.0元", text(detail, R.id.tv_StdPrice));
        assertEquals("120.0", text(detail, R.id.tv_PNTPoints));
        waitUntil("the stock state", () -> text(detail, R.id.tv_ProductState).startsWith("本店库存"));
        // The picture arrives after the product info, so its first pixel is polled until it has
        // the expected colour.
        waitUntil("the picture", () -> color(detail.findViewById(R.id.iv_prouctimage)) == 0xF0AD4E);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_prouctimage).getVisibility());
        click(detail, R.id.bt_exchange);
        // Pressing exchange opens the SMS dialog. The exchange is sent only once the code sent to
        // the member's mobile has been entered.
        State.Sms sms = verifyBySms("13800000001");
        AlertDialog done = waitDialog("兑换成功！");
        // The message carries classify 2 and the gift's 120 points as its parameter.
        assertEquals(2, sms.Classify);
        assertEquals("120.0", sms.Param);
        assertEquals(State.EXCHANGED, backend.state().pieceCode("100200000007").State);
        // 215 − 120 = 95, both on the server and in the member stored in prefs.
        assertEquals(95f, backend.state().pointsBalance(1), 0);
        assertEquals(95, ((Member) prefs.GetObjectValue("Member")).getMemberPoints());
        press(done, DialogInterface.BUTTON_POSITIVE);
        // Only after OK on the success dialog does the screen set result code 5000 and finish.
        // giftCatalogueExchangeRefreshesPoints hands that result back to the catalogue.
        assertEquals(5000, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void plainPointsExchange() throws Exception {
        ExchangeNormalGiftsBaseActivity normal = directScreen(1, ExchangeNormalGiftsBaseActivity.class);
        type(normal, R.id.tv_points, "100");
        click(normal, R.id.btn_Exchange);
        // The confirmation title echoes the typed value before anything is sent.
        assertEquals("本次兑换分值为100，是否确认兑换", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        confirm();
        waitDialog("兑换成功！");
        // 215 − 100 = 115, and the ledger's newest entry is the −100 debit.
        assertEquals("115分", text(normal, R.id.tv_memberpoints));
        assertEquals(115f, backend.state().pointsBalance(1), 0);
        List<PointsChangeDetail> ledger = backend.state().pointsLedger(1);
        assertEquals(-100f, ledger.get(ledger.size() - 1).getPoints(), 0);
    }

    @Test
    public void couponExchangeThroughManager() throws Exception {
        // Only the login matters here: exchangeCoupon reads the AuthKey it stores.
        login("rm01", "123456");
        // The first exchange marks CP1001 used, so repeating it is refused.
        assertEquals("SUCCESS 1", exchangeCoupon("13800000001", "CP1001", "P0004"));
        assertTrue(backend.state().coupon("CP1001").Used);
        assertEquals("FAILED_EXCHANGECOUPON 已兑换", exchangeCoupon("13800000001", "CP1001", "P0004"));
        // Each refusal returns the FAILED_EXCHANGECOUPON code with the server's reason as obj.
        // None of them marks CP1002 used.
        assertEquals("FAILED_EXCHANGECOUPON 优惠券已过期", exchangeCoupon("13800000002", "CP1002", "P0004"));
        assertEquals("FAILED_EXCHANGECOUPON 优惠券非本人使用", exchangeCoupon("13800000004", "CP1002", "P0004"));
        assertEquals("FAILED_EXCHANGECOUPON 兑换码不存在", exchangeCoupon("13800000001", "CP9999", "P0004"));
        assertEquals("FAILED_EXCHANGECOUPON 手机号码无效", exchangeCoupon("1380000", "CP1002", "P0004"));
        assertFalse(backend.state().coupon("CP1002").Used);
    }

    @Test
    public void memberSalesReturn() throws Exception {
        // Mcode 8 opens the sales return tab.
        MB_MemberSalesReturnActivity ret = memberTab(1, 8);
        scan(ret, R.id.bt_scancode, "100300000001");
        assertEquals("100300000001", text(ret, R.id.ev_productcode));
        click(ret, R.id.bt_sumibt);
        // A return is verified by SMS with classify 6.
        assertEquals(6, verifyBySms("13800000001").Classify);
        waitToast("退货成功！");
        // The returned code was worth 20 points: 215 − 20 = 195.
        waitUntil("the new balance", () -> text(ret, R.id.tv_memberpoints).equals("195分"));
        assertEquals(State.RETURNED, backend.state().pieceCode("100300000001").State);
        assertEquals(195f, backend.state().pointsBalance(1), 0);

        // a balance of 0 after the return is shown too: rm02 returns 李强's only purchase
        login("rm02", "654321");
        // The member is stored directly because member() always logs in as rm01, and this case
        // needs rm02.
        prefs.setObjectValue("Member", backend.state().member(3));
        MB_MemberSalesReturnActivity last = tab(launch(new Intent(app, MB_MemberTabActivity.class).putExtra("Mcode", 8)), null);
        assertEquals("20分", text(last, R.id.tv_memberpoints));
        type(last, R.id.ev_productcode, "200300000001");
        click(last, R.id.bt_sumibt);
        verifyBySms("13900000003");
        // 20 − 20 = 0. The wait ends only when the label reads 0 and not the old 20.
        waitUntil("the balance of 0", () -> text(last, R.id.tv_memberpoints).equals("0分"));
        assertEquals(0f, backend.state().pointsBalance(3), 0);
    }

    @Test
    public void sellOutListAndItems() throws Exception {
        MainTabActivity main = launch(login("rm01", "123456"));
        // The product button starts a second MainTabActivity, whose tab2 holds the sell-out
        // button.
        click(main, R.id.btnProduct);
        MainTabActivity products = launch(nextStarted(main));
        Activity manage = tab(products, "tab2");
        click(manage, R.id.bt_sellout);
        CM_SellOutListActivity sellouts = launch(nextStarted(manage));
        pickDate(sellouts.findViewById(R.id.ev_BeginDate), LocalDate.now().minusDays(25));
        click(sellouts, R.id.bt_Search);
        ListView lv = sellouts.findViewById(R.id.lv_selllist);
        waitUntil("the sell-out list", () -> lv.getAdapter() != null);
        // A single sale 20 days ago, worth 35 points = 20 + 15 from its two items.
        assertEquals(List.of(LocalDate.now().minusDays(20) + " 张丽 35 13800000001"),
                rows(lv, R.id.txt_LastActiveDate, R.id.txt_membername, R.id.txt_points, R.id.txt_Mobile));
        // A row click opens a dialog titled with the member's name that lists that sale's items.
        lv.performItemClick(null, 0, 0);
        Dialog items = ShadowDialog.getLatestDialog();
        assertEquals("张丽", ((TextView) items.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(List.of("成长配方奶粉 2段 800g 20 成功积分", "成长配方奶粉 3段 800g 15 成功积分"),
                rows(items.findViewById(R.id.lv_detailList), R.id.txt_ProductName, R.id.txt_Points, R.id.txt_PointStateName));
        // A range with no sales takes the old rows off the list.
        pickDate(sellouts.findViewById(R.id.ev_BeginDate), LocalDate.now().minusDays(7));
        // The sale from 20 days ago lies before a begin date 7 days ago, so the search finds
        // nothing. Either no adapter or an empty one counts.
        click(sellouts, R.id.bt_Search);
        waitUntil("an empty list", () -> lv.getAdapter() == null || lv.getAdapter().getCount() == 0);
    }

    @Test
    public void giftCataloguePagesPicturesAndLargePicture() throws Exception {
        moreGifts(13); // 14 gifts: two pages of 12
        ExchangeGiftsBaseActivity gifts = directScreen(1, ExchangeGiftsBaseActivity.class);
        MCScrollLayout pages = gifts.findViewById(R.id.mcscr);
        // The pages are built only after the gift list arrives, so the page count is polled.
        waitUntil("two pages", () -> pages.getChildCount() == 2);
        GridView first = (GridView) pages.getChildAt(0);
        // Page 1 holds 12 gifts: the existing gift, then gifts 101 to 111. Gifts 112 and 113 go to
        // page 2.
        assertEquals(12, first.getAdapter().getCount());
        waitUntil("the grid", () -> first.getChildCount() > 0);
        // A cell's remark gives the name, spec and required points, one per line.
        assertEquals("儿童保温杯 350ml\n350ml\n所需积分：120.0分",
                ((TextView) first.getChildAt(0).findViewById(R.id.tv_giftremark)).getText().toString());
        // the first showing downloads the pictures; each cell shows its own once it arrives
        waitUntil("the pictures on the page", () -> first.getChildCount() == 12
                && color(first.getChildAt(0)) == 0xF0AD4E && color(first.getChildAt(11)) == giftColor(111));
        swipe(pages, 1);
        // Page 2 holds the remaining 14 − 12 = 2 gifts.
        assertEquals(2, ((GridView) pages.getChildAt(1)).getAdapter().getCount());
        swipe(pages, 0);
        // Tapping a cell opens an ImageDialog with the large picture, and the file is also saved
        // under HDImagePath.
        first.performItemClick(first.getChildAt(0), 0, 0);
        Dialog large = ShadowDialog.getLatestDialog();
        assertTrue(large instanceof ImageDialog);
        waitUntil("the large picture", () -> color(large.getWindow().getDecorView()) == 0xF0AD4E);
        assertTrue(saved(R.string.HDImagePath, "img-product-4", "img-product-4.png"));
    }

    @Test
    public void giftCatalogueExchangeRefreshesPoints() throws Exception {
        ExchangeGiftsBaseActivity gifts = directScreen(1, ExchangeGiftsBaseActivity.class);
        // The catalogue starts at member 1's 215 points.
        assertEquals("215分", text(gifts, R.id.tv_memberpoints));
        click(gifts, R.id.btn_Exchange);
        // The started intent is kept so the detail's result can be handed back against the same
        // request.
        Intent request = shadowOf(gifts).getNextStartedActivity();
        ExchangeDetailBaseActivity detail = launch(request);
        lookUpGift(detail, "100200000007");
        click(detail, R.id.bt_exchange);
        verifyBySms("13800000001");
        press(waitDialog("兑换成功！"), DialogInterface.BUTTON_POSITIVE);
        // Hands the detail's result code and intent to the catalogue as its activity result. The
        // label then shows 215 − 120 = 95.
        shadowOf(gifts).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("95分", text(gifts, R.id.tv_memberpoints));
    }

    // ---------- rules and error paths ----------

    @Test
    public void chargeWithoutCodeAsksForOne() throws Exception {
        PointsChargeBaseActivity charge = memberTab(1, 7);
        // Even with an empty field, submitting shows the confirmation first; the toast appears
        // only after confirming.
        click(charge, R.id.bt_sumibt);
        confirm();
        assertTrue(ShadowToast.showedToast("请录入积分码"));
    }

    @Test
    public void changeListWithoutDateAsksForOne() throws Exception {
        MB_MemberTabActivity host = memberHost(1, 0);
        click(host, R.id.bt_Exchangedetail);
        PointsChangeListBaseActivity list = tab(host, null);
        // Clearing the end date alone is enough to refuse the search.
        type(list, R.id.ev_EndDate, "");
        click(list, R.id.bt_Search);
        assertTrue(ShadowToast.showedToast("请选择查询时间"));
    }

    @Test
    public void giftExchangeRefusals() throws Exception {
        ExchangeDetailBaseActivity detail = memberTab(2, 6); // a member with no points
        lookUpGift(detail, "100200000008");
        click(detail, R.id.bt_exchange);
        Dialog sms = verifyDialog("13800000002");
        // A wrong code first: the check fails and the dialog stays open for a second try.
        type(sms, R.id.checksumET, "0000");
        sms.findViewById(R.id.nextBtn).performClick();
        waitDialog("验证码校验失败");
        // With the right code, the server refuses for lack of points. The piece stays in stock and
        // the balance stays 0.
        type(sms, R.id.checksumET, backend.lastCode("13800000002"));
        sms.findViewById(R.id.nextBtn).performClick();
        waitToast("积分分值不够 ");
        assertEquals(State.IN_STOCK, backend.state().pieceCode("100200000008").State);
        assertEquals(0f, backend.state().pointsBalance(2), 0);
    }

    @Test
    public void plainExchangeRefusals() throws Exception {
        ExchangeNormalGiftsBaseActivity normal = directScreen(1, ExchangeNormalGiftsBaseActivity.class);
        // An empty field and "." both ask for a value without a confirmation. 216 exceeds the 215
        // balance and is refused by the server.
        click(normal, R.id.btn_Exchange);
        assertTrue(ShadowToast.showedToast("请输入兑换分值"));
        type(normal, R.id.tv_points, "."); // no number
        click(normal, R.id.btn_Exchange);
        assertEquals("请输入兑换分值", ShadowToast.getTextOfLatestToast());
        type(normal, R.id.tv_points, "216");
        click(normal, R.id.btn_Exchange);
        // Only the over-balance value reaches the confirmation and then the server.
        confirm();
        waitToast("积分分值不够 ");
        assertEquals(215f, backend.state().pointsBalance(1), 0);
    }

    @Test
    public void salesReturnRefusals() throws Exception {
        MB_MemberSalesReturnActivity ret = memberTab(1, 8);
        type(ret, R.id.ev_productcode, "100300000003"); // bought by another member
        click(ret, R.id.bt_sumibt);
        verifyBySms("13800000001");
        // The first refusal's dialog is closed before the second submit, so waitDialog then finds
        // the new message.
        press(waitDialog("该积分码不是该客户所购买"), DialogInterface.BUTTON_NEUTRAL);
        type(ret, R.id.ev_productcode, "100400000001"); // returned before
        click(ret, R.id.bt_sumibt);
        verifyBySms("13800000001");
        waitDialog("该产品码已退货");
        // Neither refusal changed member 1's balance.
        assertEquals(215f, backend.state().pointsBalance(1), 0);
    }

    @Test
    public void giftListIsKeptTenHours() throws Exception {
        member(1);
        launch(ExchangeGiftsBaseActivity.class);
        // The first launch fetches the list and stores it under PntGifts, with its fetch time
        // under PntGiftsGetTime.
        waitUntil("the gift list", () -> prefs.GetObjectValue("PntGifts") != null);
        moreGifts(1);
        MCScrollLayout cached = launch(ExchangeGiftsBaseActivity.class).findViewById(R.id.mcscr);
        // The gift added after the first fetch is missing, because this launch uses the stored
        // list.
        assertEquals(1, ((GridView) cached.getChildAt(0)).getAdapter().getCount());
        // Backdating the fetch time by 11 hours makes the stored list count as old, so the third
        // launch fetches both gifts again.
        prefs.setLongValue("PntGiftsGetTime", System.currentTimeMillis() - 11 * 3600 * 1000L);
        MCScrollLayout fresh = launch(ExchangeGiftsBaseActivity.class).findViewById(R.id.mcscr);
        waitUntil("the new gift list", () -> fresh.getChildCount() == 1
                && ((GridView) fresh.getChildAt(0)).getAdapter().getCount() == 2);
    }

    /** A page bound again shows each gift's own picture, not one stored for another gift. */
    @Test
    public void pagedGiftsKeepTheirOwnPictures() throws Exception {
        moreGifts(13);
        ExchangeGiftsBaseActivity gifts = directScreen(1, ExchangeGiftsBaseActivity.class);
        MCScrollLayout pages = gifts.findViewById(R.id.mcscr);
        waitUntil("two pages", () -> pages.getChildCount() == 2);
        // the second page's second gift was downloaded before; its first gift arrives only after
        // the page has been bound (the stand-in's files are held meanwhile)
        File dir = pictureDir(R.string.ImagePath);
        dir.mkdirs();
        // Gift 113's picture is written to disk first, so only gift 112's picture has to be
        // downloaded.
        Files.write(new File(dir, giftFiles.get(113)).toPath(), State.solidPng(16, 16, giftColor(113)));
        synchronized (backend.state()) {
            swipe(pages, 1);
        }
        // Waits until gift 112's file is whole on disk before page 2 is bound again.
        waitUntil("the first gift's picture", () -> saved(R.string.ImagePath, guid(112), giftFiles.get(112)));
        // Swiping away and back binds page 2 again, now with both files present.
        swipe(pages, 0);
        swipe(pages, 1);
        GridView second = (GridView) pages.getChildAt(1);
        waitUntil("the second page", () -> second.getChildCount() == 2);
        // Each cell must show its own gift's colour and not the picture stored for the other gift.
        assertEquals(giftColor(112), color(second.getChildAt(0)));
        assertEquals(giftColor(113), color(second.getChildAt(1)));
    }

    /** A downloaded jpg picture is found by the name the grid looks for. */
    @Test
    public void downloadedJpgPictureIsShown() throws Exception {
        // Gift 120 has a jpg picture and follows the existing gift, so it appears as cell 1.
        gift(120, "jpg");
        member(1);
        launch(ExchangeGiftsBaseActivity.class);
        File dir = pictureDir(R.string.ImagePath);
        // Any extension after the GUID is accepted. The size must equal the served bytes, so a
        // partly written file does not count.
        waitUntil("the download", () -> {
            File[] saved = dir.listFiles((d, name) -> name.startsWith(guid(120) + "."));
            return saved != null && saved.length == 1 && saved[0].length() == backend.state().file(guid(120)).bytes.length;
        });
        // The second launch binds the grid with the file already on disk.
        MCScrollLayout again = launch(ExchangeGiftsBaseActivity.class).findViewById(R.id.mcscr);
        GridView grid = (GridView) again.getChildAt(0);
        waitUntil("the grid", () -> grid.getChildCount() == 2);
        // The expected colour is 0x010203 × 120 = 0x78F168.
        assertEquals(giftColor(120), color(grid.getChildAt(1)));
    }

    // ---------- helpers ----------

    /**
     * Logs in and stores the member under "Member" as the member search does; sets the download
     * addresses as InitActivity does at start-up.
     */
    private void member(int memberId) throws Exception {
        login("rm01", "123456");
        prefs.setObjectValue("Member", backend.state().member(memberId));
        // Pictures are saved under external storage, which must report itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MCApplication.getInstance().DownPath = backend.downloadUrl();
        MCApplication.getInstance().PreImageDownPath = backend.baseUrl() + "/RMS/DownloadAttachment.aspx?PreViewImage=Y&GUID=";
    }

    private MB_MemberTabActivity memberHost(int memberId, int mcode) throws Exception {
        member(memberId);
        // Mcode selects which tab the host opens first.
        return launch(new Intent(app, MB_MemberTabActivity.class).putExtra("Mcode", mcode));
    }

    /** The member tab that Mcode opens (6 exchange, 7 charge, 8 sales return). */
    private <T extends Activity> T memberTab(int memberId, int mcode) throws Exception {
        return tab(memberHost(memberId, mcode), null);
    }

    /** A screen nothing starts, opened directly for the stored member. */
    private <T extends Activity> T directScreen(int memberId, Class<T> cls) throws Exception {
        member(memberId);
        return launch(cls);
    }

    @Override
    protected void type(Activity a, int id, String text) {
        shadowOf(a).setCurrentFocus(a.findViewById(id)); // the user taps into the field
        super.type(a, id, text);
    }

    private void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Taps the scan button, reads the code with the scanner stand-in and hands its result back. */
    private void scan(Activity caller, int button, String code) throws Exception {
        shadowOf(caller).setCurrentFocus(caller.findViewById(R.id.ev_productcode)); // as on a device
        click(caller, button);
        Intent request = shadowOf(caller).getNextStartedActivity();
        Activity scanner = launch(request);
        // The scanner's content view is a form with the code field at child 0 and the accept
        // button at child 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // Accepting must finish the scanner. Its result code and intent are then delivered to the
        // caller's activity result.
        assertTrue(scanner.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private void lookUpGift(ExchangeDetailBaseActivity detail, String code) {
        type(detail, R.id.ev_productcode, code);
        click(detail, R.id.bt_searchgift);
        // The product info panel becomes visible once the lookup has returned.
        waitUntil("the product", () -> detail.findViewById(R.id.ll_CaseProductinfo).getVisibility() == View.VISIBLE);
    }

    /** In the SMS dialog: asks for a code and waits for it to be sent. */
    private Dialog verifyDialog(String mobile) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog opens with the member's mobile already filled in.
        assertEquals(mobile, ((TextView) d.findViewById(R.id.phoneNumET)).getText().toString());
        askForCode(d.findViewById(R.id.getChecksumBtn));
        return d;
    }

    /** Has a code sent to the mobile and types it into the SMS dialog; returns the message. */
    private State.Sms verifyBySms(String mobile) {
        Dialog d = verifyDialog(mobile);
        List<State.Sms> outbox = backend.outbox();
        // Takes the newest outbox message, the one just requested through this dialog.
        State.Sms sms = outbox.get(outbox.size() - 1);
        type(d, R.id.checksumET, sms.Code);
        d.findViewById(R.id.nextBtn).performClick();
        return sms;
    }

    /** Presses OK on the latest confirmation. */
    private void confirm() {
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Runs the posted click, so the dialog's listener has acted before press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an alert whose message contains the text and returns it. */
    private AlertDialog waitDialog(String part) {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil("a dialog saying " + part, () -> {
            // Scans every shown dialog and keeps the last showing match. String.valueOf turns a
            // null message into "null" instead of throwing.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && d.isShowing()
                        && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(part))
                    found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }

    private String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    private void waitToast(String text) {
        waitUntil("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Touches the date field and sets the date in the picker it opens. */
    private void pickDate(TextView field, LocalDate date) {
        // The field opens its picker on touch down, not on a click.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0 and LocalDate months start at 1, so March 2024 is passed as
        // 2024, 2.
        picker.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // The field must show the date as LocalDate prints it, yyyy-MM-dd.
        assertEquals(date.toString(), field.getText().toString());
    }

    /** Each row of the list as its views' texts joined by spaces. */
    private List<String> rows(ListView lv, int... ids) {
        ListAdapter a = lv.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // A null convertView builds a fresh row for each position.
            View row = a.getView(i, null, lv);
            StringBuilder sb = new StringBuilder();
            for (int id : ids)
                sb.append(sb.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
            rows.add(sb.toString());
        }
        return rows;
    }

    /** Gift ID → the name its picture is saved under (GUID.ext). */
    private final Map<Integer, String> giftFiles = new HashMap<>();

    /** Adds gifts 101, 102, ... with a picture each (one colour per gift) to the stand-in. */
    private void moreGifts(int n) {
        // Ids start at 101: moreGifts(13) adds gifts 101 to 113.
        for (int i = 1; i <= n; i++)
            gift(100 + i, "png");
    }

    private Product gift(int id, String ext) {
        Attachment pic = new Attachment();
        pic.setAttName("礼品" + id + "." + ext);
        pic.setExtName(ext);
        pic.setIsFirstPicture(true);
        Product p = new Product();
        p.setID(id);
        p.setCode("G" + id);
        p.setFullName("礼品" + id);
        p.setSpec("1个");
        // The points needed equal the id, so gift 113 needs 113 points.
        p.setPNTPoints(id);
        p.getAtts().add(pic);
        // The file, product and gift id are added while the state's lock is held. This also waits
        // for any other holder of that lock, such as the swipe in pagedGiftsKeepTheirOwnPictures.
        synchronized (backend.state()) {
            pic.setGUID(backend.state().putFile(ext, pictureBytes(giftColor(id))));
            giftFiles.put(id, pic.getGUID() + "." + ext);
            backend.state().Products.add(p);
            backend.state().GiftProducts.add(id);
        }
        return p;
    }

    private static int giftColor(int id) {
        // Each gift gets its own colour. For example, 111 gives 0x6FDF4D, and ids up to 254 stay
        // within 0xFFFFFF.
        return 0x010203 * id;
    }

    private static byte[] pictureBytes(int rgb) {
        try {
            return State.solidPng(16, 16, rgb);
        } catch (java.io.IOException e) {
            // Wraps the checked exception so gift() can call this inside its lock without
            // declaring it.
            throw new IllegalStateException(e);
        }
    }

    private String guid(int giftId) {
        // The GUID is the part of the saved name before the first dot.
        return giftFiles.get(giftId).substring(0, giftFiles.get(giftId).indexOf('.'));
    }

    /** True once the file is saved whole under the picture folder. */
    private boolean saved(int pathRes, String guid, String name) {
        // File.length() is 0 for a missing file, so for a non-empty picture this stays false until
        // the whole file is written.
        return new File(pictureDir(pathRes), name).length() == backend.state().file(guid).bytes.length;
    }

    private File pictureDir(int pathRes) {
        // The folder comes from the string resource, resolved under external storage.
        return new File(Environment.getExternalStorageDirectory(), app.getString(pathRes));
    }

    /** The colour of the first picture under the view (0xRRGGBB), or -1. */
    private int color(View v) {
        if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            // Alpha is masked off so results compare with 0xRRGGBB values. The -1 sentinel cannot
            // collide, since masked values are never negative.
            return b == null || b.isRecycled() ? -1 : b.getPixel(0, 0) & 0xFFFFFF;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int c = color(((ViewGroup) v).getChildAt(i));
                if (c != -1)
                    return c;
            }
        return -1;
    }

    /** Drags the pages by a finger across the screen to the next or previous page. */
    private void swipe(MCScrollLayout pages, int toPage) {
        int w = pages.getWidth();
        // Drags from 10 px inside one edge to 10 px inside the other. On a 480 px layout, reaching
        // page 1 goes from 470 to 10.
        float from = toPage > 0 ? w - 10 : 10, to = toPage > 0 ? 10 : w - 10;
        long t = 0;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        for (int i = 1; i <= 4; i++)
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 100, 0));
        // Idles the main looper so the page change has been handled before callers read the pages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Manager.ExchangeCoupon (no screen calls it): "errcode message". */
    private String exchangeCoupon(String mobile, String coupon, String gift) {
        // The callback's Result carries the error code and obj, which are joined as "code obj".
        Result r = call(cb -> Manager.getInstatince().ExchangeCoupon(prefs.getStringValue("AuthKey"), mobile, coupon, gift, cb));
        return r.code + " " + r.obj;
    }
}
