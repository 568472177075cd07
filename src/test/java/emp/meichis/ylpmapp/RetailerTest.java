/*
 * These tests drive the retailer's screens and Manager calls against the harness's backend, then
 * read the backend's seeded state back to check what was shown or stored. The helpers open a
 * screen by clicking a button and launching the intent that click started. They read views by id
 * or by resource name, and they reach into the income chart's private point list by reflection.
 * The job tests cover the store detail, the camera upload with its time stamp, the customer list,
 * GPS and the account's balance, chart and change list. The last tests check the failures for an
 * ended session and for refused positions. Most tests log in first, because the Manager calls read
 * the AuthKey that login leaves in prefs.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;

import javax.imageio.ImageIO;

import emp.meichis.ylpmapp.UI.CMManagementBaseActivity;
import emp.meichis.ylpmapp.UI.CM_ClientDetailBaseActivity;
import emp.meichis.ylpmapp.UI.CM_ManageBaseActivity;
import emp.meichis.ylpmapp.UI.CM_SendPhotoBaseActivity;
import emp.meichis.ylpmapp.UI.MainInfoActivity;
import emp.meichis.ylpmapp.UI.MainTabActivity;
import emp.meichis.ylpmapp.UI.MyAccountActivity;
import emp.meichis.ylpmapp.UI.MyAccountChangeListActivity;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.DicDataItem;
import emp.meichis.ylpmapp.widget.MCSLineChartView;
import emp.meichis.ylrmapp.R;

/** Issue 8: the store's details, photos, customers and GPS, and the retailer's account. */
public class RetailerTest extends AppTest {

    // ---------- helpers ----------

    /**
     * The phone's media store as far as a camera intent needs it. The app targets API 22, so
     * starting the intent has the platform scan the EXTRA_OUTPUT file for a content Uri; this scan
     * hands the file Uri back, so the intent keeps the app's own.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so the resolver hands it requests instead
         * of treating the authority as unavailable.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever method name arrives, the reply wraps the path passed in arg as a file Uri
            // under EXTRA_STREAM, so the caller gets back the same file it named; a null arg would
            // make new File throw.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The remaining operations answer null or zero, so the provider offers no rows, types
            // or writes; only call takes part in the camera path.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Clicks the button and returns the intent of the screen it starts. */
    private Intent nextStartedAfterClick(Activity a, int button) {
        // The click must run first: the started intent exists only once the button's handler has
        // fired.
        click(a, button);
        return nextStarted(a);
    }

    /** Opens the screen a button starts as a tab of a new MainTabActivity (index 21/22). */
    private <T extends Activity> T tabOpenedBy(Activity from, int button) throws Exception {
        // The started intent is launched as its own activity, and tab(…, null) then takes the
        // screen out of it, cast to whatever T the caller assigns.
        return tab(launch(nextStartedAfterClick(from, button)), null);
    }

    /** The text of a view found by its resource name, as MC_DetailView finds the ClientInfo_* views. */
    private String named(Activity a, String name) {
        // getIdentifier resolves the id at run time rather than through an R.id constant, so the
        // check follows a by-name lookup even where R.java gives two names one value.
        return text(a, a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private String rowText(ListView list, int row, int id) {
        // A null convertView makes the adapter build a fresh row, so any row can be read even if
        // the list never laid it out on screen.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // -1 keeps "no adapter yet" apart from an empty list, so a waitUntil on a row count keeps
        // waiting until the data has arrived.
        return a == null ? -1 : a.getCount();
    }

    private MCSLineChartView chart(Activity a) {
        LinearLayout box = a.findViewById(R.id.lv_chart);
        // The chart is added to lv_chart only after its data loads; without the wait,
        // getChildAt(0) would return null.
        waitUntil("the income chart", () -> box.getChildCount() > 0);
        return (MCSLineChartView) box.getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    private List<DicDataItem> points(MCSLineChartView chart) throws Exception {
        // This reflects on the private field "list", so renaming that field breaks the helper; the
        // test reads the chart's own list object, not a copy.
        Field f = MCSLineChartView.class.getDeclaredField("list");
        f.setAccessible(true);
        return (List<DicDataItem>) f.get(chart);
    }

    /** Calls Manager.SetClientGPS as the app would. */
    private Result setGps(int client, Double lat, Double lon) {
        // The AuthKey comes from prefs, so a login must come first; lat and lon are boxed so a
        // test can pass null, as the refusal test does.
        return call(cb -> Manager.getInstatince().SetClientGPS(prefs.getStringValue("AuthKey"), client, lat, lon, cb));
    }

    private static byte[] jpeg(int w, int h, Color c) throws Exception {
        // TYPE_INT_RGB has no alpha channel, which the JPEG writer needs.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // ---------- jobs ----------

    @Test
    public void storeDetailShowsClientAndFirstWarehouse() throws Exception {
        // The detail screen is reached from the btn_pdtlist button of the screen productManage()
        // returns.
        CM_ClientDetailBaseActivity detail = launch(nextStartedAfterClick(productManage(), R.id.btn_pdtlist));
        // The details load asynchronously, so the test waits for the name before asserting the
        // other fields at once.
        waitUntil("the store's name", () -> named(detail, "ClientInfo_FullName").equals("阳光母婴生活馆"));
        assertEquals("R101", named(detail, "ClientInfo_ClientCode"));
        assertEquals("021-60000101", named(detail, "ClientInfo_TeleNum"));
        assertEquals("上海市浦东新区示例路101号", named(detail, "ClientInfo_Address"));
        assertEquals("200120", named(detail, "ClientInfo_PostCode"));
        // The wh_* views show the first warehouse, whose address here is the same as the store's.
        assertEquals("上海市浦东新区示例路101号", text(detail, R.id.wh_address));
        assertEquals("13700000101", text(detail, R.id.wh_mobile));
        assertEquals("陈静", text(detail, R.id.wh_Keeper));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsStampedAndStoredAsTheStoresAttachment() throws Exception {
        // Mounted storage gives the camera file a home, and registering MediaStoreStandIn under
        // MediaStore.AUTHORITY answers the platform's scan of that file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        login("rm01", "123456");
        CM_ManageBaseActivity manage = launch(CM_ManageBaseActivity.class);
        CM_SendPhotoBaseActivity photo = launch(nextStartedAfterClick(manage, R.id.btn_uploadimange));

        Intent camera = nextStartedAfterClick(photo, R.id.bt_takephoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it writes a 400×300 blue JPEG to the EXTRA_OUTPUT path, then
        // reports RESULT_OK with no data, since the picture is already in the file.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(shot.toPath(), jpeg(400, 300, Color.BLUE));
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);

        Spinner spinner = photo.findViewById(R.id.spinner1);
        // The category spinner fills asynchronously after the photo returns.
        waitUntil("the picture categories", () -> spinner.getAdapter() != null);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.ll_sendphoto).getVisibility());
        assertEquals(4, spinner.getAdapter().getCount());
        // Position 1 picks the category whose name then leads the stored name.
        spinner.setSelection(1);
        type(photo, R.id.ev_remark, "新品堆头");
        click(photo, R.id.bt_sendphoto);
        waitUntil("the upload reply", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        List<Attachment> atts = backend.state().client(101).getAtts();
        // The client starts with one seeded attachment, so the upload is the second one, at index
        // 1.
        assertEquals(2, atts.size());
        Attachment a = atts.get(1);
        // The stored name is the chosen category, a space and the remark, plus .jpg.
        assertEquals("陈列照片 新品堆头.jpg", a.getAttName());
        byte[] stored;
        // The upload is fetched back by GUID from the backend's download URL and compared byte for
        // byte with the camera file, which the app rewrote in place.
        try (InputStream in = new URL(backend.downloadUrl() + a.getGUID()).openStream()) {
            stored = in.readAllBytes();
        }
        // What was uploaded is the camera's file as the app rewrote it, with the yellow time stamp
        // at the bottom right of the blue picture.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), stored);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(stored));
        assertEquals(400, img.getWidth());
        // The scan covers rows 240–289 and columns 150–399, which is 50×250 = 12,500 pixels in the
        // lower right of the 400×300 picture. Blue fails the red > 180 test, so only stamp pixels
        // count, and a floor of 50 allows for JPEG blurring.
        int yellow = 0;
        for (int y = 240; y < 290; y++)
            for (int x = 150; x < 400; x++) {
                Color c = new Color(img.getRGB(x, y));
                if (c.getRed() > 180 && c.getGreen() > 180 && c.getBlue() < 120)
                    yellow++;
            }
        assertTrue("watermark pixels: " + yellow, yellow > 50);
    }

    @Test
    public void photoScreenOpensWithoutAMemoryCard() throws Exception {
        // Unmounted storage: the screen must still open and show its title.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        login("rm01", "123456");
        CM_SendPhotoBaseActivity photo = launch(CM_SendPhotoBaseActivity.class);
        assertEquals("上传图片", ((TextView) photo.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void customerListShowsTheConfiguredCustomers() {
        CMManagementBaseActivity list = launch(CMManagementBaseActivity.class);
        ListView lv = list.findViewById(R.id.lv_Customers);
        // The rows come from the string array CMlist, and tv_id numbers them from 1, so row 0
        // shows "1" and the last row shows the array's length.
        String[] names = app.getResources().getStringArray(R.array.CMlist);
        assertTrue(names.length > 0);
        assertEquals(names.length, rows(lv));
        assertEquals("1", rowText(lv, 0, R.id.tv_id));
        assertEquals(names[0], rowText(lv, 0, R.id.tv_name));
        assertEquals(String.valueOf(names.length), rowText(lv, names.length - 1, R.id.tv_id));
    }

    @Test
    public void gpsIsStoredOnTheRetailer() throws Exception {
        login("rm01", "123456");
        // The pair is stored as [lat, lon] under client 101 and compared within 1e-9.
        assertEquals(DONERESULT.ERRORCODE.SUCCESS, setGps(101, 31.2304, 121.4737).code);
        assertArrayEquals(new double[] {31.2304, 121.4737}, backend.state().ClientGPS.get(101), 1e-9);
    }

    @Test
    public void myAccountShowsBalanceYesterdayAndMonthlyIncome() throws Exception {
        // btn_scanin opens a MainTabActivity; tab(host, null) yields the account screen and "tab0"
        // the home screen, and both draw the income chart.
        MainTabActivity host = launch(nextStartedAfterClick(productManage(), R.id.btn_scanin));
        MyAccountActivity account = tab(host, null);
        MainInfoActivity home = tab(host, "tab0");
        // A balance of 55.5 is the seeded 50 + 3.5 + 2, and 2 of it is yesterday's.
        waitUntil("the balance", () -> text(account, R.id.tv_pointBlances).equals("55.5分"));
        waitUntil("yesterday's income", () -> text(account, R.id.tv_yesterdayincome).equals("2分"));

        // Six months up to this one; all of the seeded income (50 + 3.5 + 2) falls inside them.
        for (Activity screen : new Activity[] {account, home}) {
            List<DicDataItem> months = points(chart(screen));
            assertEquals(6, months.size());
            // Index 5 is the current month in YearMonth's yyyy-MM form; the six values must sum to
            // 55.5, so no seeded income may fall outside the window.
            assertEquals(YearMonth.now().toString(), months.get(5).getName());
            float sum = 0;
            for (DicDataItem m : months)
                sum += Float.parseFloat(m.getValue());
            assertEquals(55.5f, sum, 0.001f);
        }
    }

    @Test
    public void accountChangesBetweenThePickedDates() throws Exception {
        MyAccountActivity account = tabOpenedBy(productManage(), R.id.btn_scanin);
        // funBtn on the account tab opens the change list as another tab.
        MyAccountChangeListActivity changes = tabOpenedBy(account, R.id.funBtn);
        ListView lv = changes.findViewById(R.id.lv_changelist);
        // The default month back holds the rows of 20 days and 1 day ago, newest first.
        waitUntil("the last month's changes", () -> rows(lv) == 2);
        // The newest row, from 1 day ago, is the +2 reward.
        assertEquals("活动奖励", rowText(lv, 0, R.id.txt_ChangeTypeName));
        assertEquals("+2分", rowText(lv, 0, R.id.txt_Points));
        assertEquals("+3.5分", rowText(lv, 1, R.id.txt_Points));

        // Going 45 days back takes in a third, older row, the +50 one, which lands last because
        // the list is newest first.
        LocalDate from = LocalDate.now().minusDays(45);
        long t = SystemClock.uptimeMillis();
        // The begin-date field opens its picker on touch-down rather than on click, so the test
        // dispatches a raw ACTION_DOWN.
        changes.findViewById(R.id.ev_BeginDate).dispatchTouchEvent(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence getMonthValue() - 1; the field then shows the ISO
        // date, yyyy-MM-dd.
        shadowOf(picker).getOnDateSetListenerCallback()
                .onDateSet(picker.getDatePicker(), from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        assertEquals(from.toString(), text(changes, R.id.ev_BeginDate));
        click(changes, R.id.bt_Search);
        waitUntil("the changes since " + from, () -> rows(lv) == 3);
        assertEquals("销售返利", rowText(lv, 2, R.id.txt_ChangeTypeName));
        assertEquals("+50分", rowText(lv, 2, R.id.txt_Points));

        // With the end date cleared, Search shows the prompt toast instead of querying.
        type(changes, R.id.ev_EndDate, "");
        click(changes, R.id.bt_Search);
        assertEquals("请选择查询时间", ShadowToast.getTextOfLatestToast());
    }

    // ---------- rules and errors ----------

    @Test
    public void storeDetailAfterTheSessionEndsShowsTheFailure() throws Exception {
        login("rm01", "123456");
        CM_ManageBaseActivity manage = launch(CM_ManageBaseActivity.class);
        // The session ends after the manage screen is open, so the detail request runs with a dead
        // AuthKey.
        endSession();
        CM_ClientDetailBaseActivity detail = launch(nextStartedAfterClick(manage, R.id.bt_RTDetail));
        waitUntil("the failure toast", () -> "信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the name field stays empty rather than keeping stale text.
        assertEquals("", named(detail, "ClientInfo_FullName"));
    }

    @Test
    public void gpsRefusesAMissingPositionAndAnotherStore() throws Exception {
        login("rm01", "123456");
        // A null latitude is refused with FAILED and "-2", and a store other than the caller's
        // with "-1"; neither one stores anything.
        Result got = setGps(101, null, 121.4737);
        assertEquals(DONERESULT.ERRORCODE.FAILED, got.code);
        assertEquals("-2", got.obj.toString());
        assertEquals("-1", setGps(102, 32.0, 118.8).obj.toString());
        assertNull(backend.state().ClientGPS.get(101));
        assertNull(backend.state().ClientGPS.get(102));
    }
}
