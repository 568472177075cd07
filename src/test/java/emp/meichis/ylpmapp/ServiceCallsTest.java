/*
 * These tests call Manager directly with the harness's backend and preferences, and call() turns
 * the UICallback's code and object into a Result. They check results against the backend's state
 * or the app's content provider tables. Some stop the backend midway, either to show a second call
 * is answered locally or to force a failure. The video test chains the stored rows, a player
 * screen and Robolectric's media player shadow, advancing the main looper to step through
 * playback.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.State;
import emp.meichis.ylpmapp.UI.SurfaceViewPlayVideo;
import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DATASTRUCTURES;
import emp.meichis.ylpmapp.common.DONERESULT.ERRORCODE;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.Attachment;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.PDT_Product;
import emp.meichis.ylpmapp.entity.PromotorInRetailer;
import emp.meichis.ylpmapp.entity.SaleInDetail;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylrmapp.R;

/**
 * The calls no screen makes, through Manager as the app would make them: the local database (login
 * log, products, ad videos), the ad video player, and the promotor, user, member and balance calls.
 */
public class ServiceCallsTest extends AppTest {


    /** Manager.Login as the app would make it: off the UI thread (it sleeps 3 s first). */
    private Result managerLogin(String user, String password) {
        DATASTRUCTURES.LOGININF inf = new DATASTRUCTURES.LOGININF();
        inf.username = user;
        // The password goes in AES-encrypted by AESProvider, and DeviceCode is the harness's
        // PHONE.
        inf.password = new AESProvider().encrypt(password);
        inf.keeppwd = true;
        inf.DeviceCode = PHONE;
        // A separate thread keeps Login's sleep off the caller's thread; call still waits for the
        // callback.
        return call(cb -> new Thread(() -> Manager.getInstatince().Login(inf, cb)).start());
    }

    /** The Loginlog rows as "username keeppwd". */
    private List<String> loginLog() {
        List<String> rows = new ArrayList<>();
        // Ordering by _id returns the rows in insertion order; keeppwd is read as a string, so
        // true shows as "1".
        try (Cursor c = app.getContentResolver().query(DATASTRUCTURES.LOGINLOGDBCOLUMNS.CONTENT_URI, null, null, null, "_id")) {
            while (c.moveToNext())
                rows.add(c.getString(c.getColumnIndexOrThrow("username")) + " " + c.getString(c.getColumnIndexOrThrow("keeppwd")));
        }
        return rows;
    }

    private static List<String> codes(Object products) {
        List<String> codes = new ArrayList<>();
        // Each element is cast to PDT_Product, so a list of anything else throws
        // ClassCastException.
        for (Object p : (List<?>) products)
            codes.add(((PDT_Product) p).getProductCode());
        return codes;
    }

    private static List<String> guids(List<Attachment> atts) {
        List<String> guids = new ArrayList<>();
        for (Attachment a : atts)
            guids.add(a.getGUID());
        return guids;
    }

    private static SaleInDetail item(String code, int quantity) {
        // Only code and quantity are set; Gson then serialises these items into the details JSON.
        SaleInDetail d = new SaleInDetail();
        d.setProductCode(code);
        d.setQuantity(quantity);
        return d;
    }

    @Test
    public void managerLoginOpensASessionAndRecordsTheLoginLog() throws Exception {
        login("rm01", "123456");
        Result r = managerLogin("rm01", "123456");
        assertEquals(ERRORCODE.SUCCESS, r.code);
        // The returned object is the session key, which the backend maps back to the user.
        assertEquals("rm01", backend.state().session((String) r.obj).UserName);
        // One row, "rm01 1": the harness login leaves no row, and keeppwd true is stored as 1.
        assertEquals(List.of("rm01 1"), loginLog());
        // A login recorded while a cursor on the log is still open leaves that cursor readable.
        try (Cursor c = app.getContentResolver().query(DATASTRUCTURES.LOGINLOGDBCOLUMNS.CONTENT_URI, null, null, null, "_id")) {
            assertEquals(ERRORCODE.SUCCESS, managerLogin("rm01", "123456").code);
            assertTrue(c.moveToFirst());
            assertEquals("rm01", c.getString(c.getColumnIndexOrThrow("username")));
        }
    }

    @Test
    public void managerLoginWithAWrongPasswordFailsAndRecordsNothing() throws Exception {
        login("rm01", "123456");
        // A wrong password gives FAILED_LOGIN and leaves the log empty.
        assertEquals(ERRORCODE.FAILED_LOGIN, managerLogin("rm01", "000000").code);
        assertEquals(List.of(), loginLog());
    }

    @Test
    public void productsComeFromTheServerOnceAndThenFromTheLocalTable() throws Exception {
        login("rm01", "123456");
        // An empty search text asks for every product.
        Result first = call(cb -> Manager.getInstatince().GetProducts(cb, ""));
        assertEquals(ERRORCODE.SUCCESS, first.code);
        // GetPopularProductsJson: the products sold to members, the most sold first.
        assertEquals(List.of("P0001", "P0002", "P0003"), codes(first.obj));
        assertEquals("成长配方奶粉 2段 800g", ((PDT_Product) ((List<?>) first.obj).get(0)).getFullName());

        backend.stop(); // the second call must not need the server
        Result second = call(cb -> Manager.getInstatince().GetProducts(cb, ""));
        assertEquals(ERRORCODE.SUCCESS, second.code);
        assertEquals(List.of("P0001", "P0002", "P0003"), codes(second.obj));
        // A search: the stored products whose code or name holds the text, none when none does.
        assertEquals(List.of("P0002"), codes(call(cb -> Manager.getInstatince().GetProducts(cb, "P0002")).obj));
        Result none = call(cb -> Manager.getInstatince().GetProducts(cb, "P9999"));
        assertEquals(ERRORCODE.SUCCESS, none.code);
        assertEquals(List.of(), codes(none.obj));
    }

    @Test
    public void adVideosFromTheServerAreStoredOnceAndCanBeDeleted() throws Exception {
        login("rm01", "123456");
        Manager m = Manager.getInstatince();
        // The AuthKey from the harness login authorises the video list.
        Result r = call(cb -> m.GetADVideos(cb, prefs.getStringValue("AuthKey")));
        assertEquals(ERRORCODE.SUCCESS, r.code);
        @SuppressWarnings("unchecked")
        ArrayList<Attachment> videos = (ArrayList<Attachment>) r.obj;
        assertEquals(List.of("video-ad-1", "video-ad-2"), guids(videos));

        assertEquals(ERRORCODE.SUCCESS, m.AddVideos(videos));
        assertEquals(ERRORCODE.SUCCESS, m.AddVideos(videos)); // already stored: no second rows
        assertEquals(List.of("video-ad-1", "video-ad-2"), guids(m.QueryVideos()));
        // QueryVideo finds a row by GUID; the stored name is the GUID plus ".mp4".
        assertEquals("video-ad-2.mp4", m.QueryVideo("video-ad-2").getAttName());

        assertEquals(ERRORCODE.SUCCESS, m.DeleteVideo("video-ad-2"));
        // An unknown GUID yields an Attachment whose GUID is null, not a null result.
        assertNull(m.QueryVideo("video-ad-2").getGUID());
        // A second delete finds no row and reports FAILED.
        assertEquals(ERRORCODE.FAILED, m.DeleteVideo("video-ad-2"));
        assertEquals(List.of("video-ad-1"), guids(m.QueryVideos()));
    }

    @Test
    public void storedVideosPlayOneAfterAnotherUntilTouched() throws Exception {
        login("rm01", "123456");
        Manager m = Manager.getInstatince();
        @SuppressWarnings("unchecked")
        ArrayList<Attachment> videos = (ArrayList<Attachment>) call(cb -> m.GetADVideos(cb, prefs.getStringValue("AuthKey"))).obj;
        m.AddVideos(videos);
        // The stored files (the download is not part of this path): placeholders that Robolectric's
        // MediaPlayer "plays" for 5 s each.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + app.getString(R.string.VideoPath));
        assertTrue(dir.mkdirs());
        List<String> paths = new ArrayList<>();
        for (Attachment a : m.QueryVideos()) {
            File f = new File(dir, a.getAttName());
            Files.write(f.toPath(), "placeholder".getBytes(StandardCharsets.UTF_8));
            // Registering a 5000 ms duration makes the shadow player complete each file after 5 s
            // of looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
            paths.add(f.getPath());
        }
        Files.write(new File(dir, "readme.txt").toPath(), new byte[1]); // not a video: skipped
        MediaPlayer[] player = new MediaPlayer[1];
        // Each new MediaPlayer overwrites player[0], so it always holds the latest one.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);

        SurfaceViewPlayVideo screen = Robolectric.buildActivity(SurfaceViewPlayVideo.class).setup().get();
        SurfaceView surface = screen.findViewById(R.id.surfaceView);
        // Robolectric creates no real surface, so the test fires surfaceCreated itself to start
        // playback.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(surface.getHolder());
        List<String> played = new ArrayList<>();
        // For each of three turns the player must be STARTED; the test records the videopath pref,
        // then advances 5 s so the current file completes.
        for (int i = 0; i < 3; i++) {
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
            played.add(prefs.getStringValue("videopath"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        }
        // Both stored videos, then the first again (the folder's listing order is the play order).
        assertEquals(new HashSet<>(paths), new HashSet<>(played.subList(0, 2)));
        assertEquals(played.get(0), played.get(2));

        long now = SystemClock.uptimeMillis();
        // A touch-down on the screen finishes it.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPromotorReportsASaleInAtItsRetailer() throws Exception {
        login("staff01", "111111");
        Manager m = Manager.getInstatince();
        Result user = call(cb -> m.GetCurrentUser(prefs.getStringValue("AuthKey"), cb));
        assertEquals(ERRORCODE.SUCCESS, user.code);
        int promotor = ((UserInfo) user.obj).getPromotorID();
        // staff01's user carries promotor 21.
        assertEquals(21, promotor);

        Result retailers = call(cb -> m.GetPromotorInRetailer(promotor, cb));
        assertEquals(ERRORCODE.SUCCESS, retailers.code);
        PromotorInRetailer retailer = (PromotorInRetailer) ((List<?>) retailers.obj).get(0);
        assertEquals(1, ((List<?>) retailers.obj).size());
        assertEquals(101, retailer.getClientID());
        assertEquals("阳光母婴生活馆", retailer.getClientName());

        String details = new Gson().toJson(List.of(item("P0001", 6), item("P0003", 2)));
        // Flag 1 goes along with the sale; the returned object is the new sheet's ID.
        Result r = call(cb -> m.SubmitSalesin(promotor, retailer.getClientID(), State.today(), 1, details, cb));
        assertEquals(ERRORCODE.SUCCESS, r.code);
        assertEquals(1, backend.state().SaleIns.size());
        State.SaleIn sheet = backend.state().SaleIns.get(0);
        assertEquals(String.valueOf(sheet.ID), r.obj.toString());
        assertEquals(List.of(21, 101, 1), List.of(sheet.Promotor, sheet.Client, sheet.Flag));
        assertEquals(State.today(), sheet.SalesDate);
        // The items round-trip through Gson to the same JSON that was sent.
        assertEquals(details, new Gson().toJson(sheet.Items));
    }

    @Test
    public void saleInsAreRefusedOutsideThePromotorsRetailersAndForUnknownProducts() throws Exception {
        login("staff01", "111111");
        Manager m = Manager.getInstatince();
        String good = new Gson().toJson(List.of(item("P0001", 6)));
        // Store 102 is not one of the promotor's, giving FAILED_SUBMITSALESIN with "-2".
        Result otherRetailer = call(cb -> m.SubmitSalesin(21, 102, State.today(), 1, good, cb));
        assertEquals(ERRORCODE.FAILED_SUBMITSALESIN, otherRetailer.code);
        assertEquals("-2", otherRetailer.obj.toString());
        String unknown = new Gson().toJson(List.of(item("P9999", 1)));
        assertEquals("-3", call(cb -> m.SubmitSalesin(21, 101, State.today(), 1, unknown, cb)).obj.toString());
        // An unknown product gives "-3", an unknown promotor "-1", and no sheet is stored for any
        // of them.
        assertEquals("-1", call(cb -> m.SubmitSalesin(99, 101, State.today(), 1, good, cb)).obj.toString());
        assertEquals(List.of(), backend.state().SaleIns);

        Result none = call(cb -> m.GetPromotorInRetailer(99, cb));
        // An unknown promotor still gets SUCCESS, with an empty list.
        assertEquals(ERRORCODE.SUCCESS, none.code);
        assertEquals(List.of(), none.obj);
    }

    @Test
    public void membersRegisteredAtTheRetailer() throws Exception {
        login("rm01", "123456");
        String authKey = prefs.getStringValue("AuthKey");
        Result r = call(cb -> Manager.getInstatince().FindMemberByRetailer(authKey, "101", cb));
        assertEquals(ERRORCODE.SUCCESS, r.code);
        Set<Integer> expected = new HashSet<>();
        // The expected ids come straight from the backend's members, and the sets make the
        // comparison ignore order.
        for (Member x : backend.state().Members)
            if (x.getRegistRetailer() == 101)
                expected.add(x.getID());
        Set<Integer> got = new HashSet<>();
        for (Object x : (List<?>) r.obj)
            got.add(((Member) x).getID());
        assertEquals(expected, got);
        // A retailer without members: the app reports a failure, not an empty list.
        Result none = call(cb -> Manager.getInstatince().FindMemberByRetailer(authKey, "900", cb));
        assertEquals(ERRORCODE.FAILED_FINDMEMBERBYTEL, none.code);
        assertNull(none.obj);
    }

    @Test
    public void theRetailersBalance() throws Exception {
        login("rm01", "123456");
        Result r = call(cb -> Manager.getInstatince().GetBalance(prefs.getStringValue("AuthKey"), 101, cb));
        assertEquals(ERRORCODE.SUCCESS, r.code);
        // The balance arrives as an object whose string form is parsed as a float.
        assertEquals(backend.state().accountBalance(101), Float.parseFloat(r.obj.toString()), 0.001f);
    }

    @Test
    public void aCallTheServerDoesNotAnswerFailsOnTheUiThreadWithItsOwnCode() throws Exception {
        login("rm01", "123456");
        String authKey = prefs.getStringValue("AuthKey");
        // The backend stops before the call; the wrapper records whether the callback ran on the
        // main looper.
        backend.stop();
        boolean[] onUiThread = new boolean[1];
        Result user = call(cb -> Manager.getInstatince().GetCurrentUser(authKey, new UICallback() {
            @Override
            public void execute(ERRORCODE code, Object obj) {
                onUiThread[0] = Looper.myLooper() == Looper.getMainLooper();
                cb.execute(code, obj);
            }

            @Override
            public void onDownloadSize(int size) {
            }
        }));
        assertEquals(ERRORCODE.FAILED_GETCURRENTUSER, user.code);
        assertTrue(onUiThread[0]);
        Result picture = call(cb -> Manager.getInstatince().UploadRetailerPicture(authKey, 101, "a.jpg", "", "", cb));
        // The picture upload reports the general FAILED code, not a call-specific one.
        assertEquals(ERRORCODE.FAILED, picture.code);
    }

    @Test
    public void aDownloadThatCannotBeMadeIsReported() throws Exception {
        Attachment att = new Attachment();
        // AttName carries the full download URL; the download fails with FAILED_UPDATEAPP both
        // while the server runs but lacks the file, and once it is stopped.
        att.setAttName(backend.downloadUrl() + "no-such-file");
        att.setGUID("no-such-file");
        att.setExtName("jpg");
        String dir = app.getFilesDir().getPath();
        assertEquals(ERRORCODE.FAILED_UPDATEAPP, call(cb -> Manager.getInstatince().DownLoadFile(dir, att, cb)).code);
        backend.stop();
        assertEquals(ERRORCODE.FAILED_UPDATEAPP, call(cb -> Manager.getInstatince().DownLoadFile(dir, att, cb)).code);
    }
}
