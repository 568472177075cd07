/*
 * These tests run under Robolectric without a live server: before each test rmif.server points at
 * a closed local port so network calls fail quickly, and afterwards it is restored. One test walks
 * every activity in the manifest and seeds the preferences and app state screens read. It builds
 * each screen through setup() and collects every one that throws or leaves its content view empty,
 * instead of stopping at the first. The other scans the main sources for R references and
 * name-based id lookups. It then checks each static int in R.java against the value aapt resolves
 * for the same name.
 */
package emp.meichis.ylpmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.entity.Notice;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylrmapp.R;

/** Every declared screen opens with its layout; aapt's resource ids agree with R.java. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String server = System.getProperty("rmif.server");

    @Before
    public void noServer() { System.setProperty("rmif.server", "http://127.0.0.1:9"); } // calls fail fast

    @After
    public void restoreServer() {
        // If no value existed before, the property is cleared rather than left pointing at the
        // closed port for later tests.
        if (server == null) System.clearProperty("rmif.server"); else System.setProperty("rmif.server", server);
    }

    /** What the callers leave behind: a logged-in user, the chosen member, the fetched notices; an SD card. */
    private void seed() {
        // The user's ClientID and the member's RegistRetailer are both 7, so screens that relate a
        // member to the logged-in retailer find them matching.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfo user = new UserInfo();
        user.setClientID(7);
        Member member = new Member();
        member.setName("张三");
        member.setMobile("13800000000");
        member.setRegistRetailer(7);
        SharePreferenceUtil prefs = new SharePreferenceUtil(app, "MCSPreferences");
        prefs.setObjectValue("UserInfo", user);
        prefs.setObjectValue("Member", member);
        Notice notice = new Notice();
        notice.setTopic("公告");
        notice.setContent("<p>内容</p>");
        // The list is wrapped in an ArrayList because List.of is immutable and a screen may change
        // the notice list.
        MCApplication.getInstance().noticelist = new ArrayList<>(List.of(notice));
    }

    /** The extras the callers pass; each screen reads only its own keys. */
    private Intent intent(String cls, int mcode, int mmcode) {
        // Every extra any screen reads goes on every intent; Mcode 0 and MMcode 2003 are the
        // default run.
        return new Intent().setClassName(app, cls).putExtra("Mcode", mcode).putExtra("MMcode", mmcode)
                .putExtra("DeliveryID", 1).putExtra("SelectType", 4).putExtra("State", 2)
                .putExtra("positon", 0).putExtra("IsMain", true);
    }

    private void open(Intent intent) throws Exception {
        seed(); // again for each screen: MB_MemberListBaseActivity clears the stored Member
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() carries the activity through create, start and resume; a content view with no
        // children means setContentView never ran.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(cls.getSimpleName() + " shows no layout", content.getChildCount() > 0);
    }

    @Test
    public void everyDeclaredScreenOpensWithItsLayout() throws Exception {
        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : declared) {
            // BaseHttpActivity is declared only as a notification's PendingIntent target; it has no layout.
            if (info.name.endsWith(".BaseHttpActivity")) continue;
            List<Intent> runs = new ArrayList<>();
            // Each screen opens once with the defaults, and the two named screens get a second run
            // with other code values.
            runs.add(intent(info.name, 0, 2003));
            if (info.name.endsWith(".MB_MemberDetailActivity")) runs.add(intent(info.name, 0, 2001));
            if (info.name.endsWith(".MainTabActivity")) runs.add(intent(info.name, 5, 0));
            for (Intent run : runs) {
                try {
                    open(run);
                } catch (Throwable t) {
                    failures.add(info.name + " " + run.getExtras().getInt("Mcode") + "/"
                            + run.getExtras().getInt("MMcode") + ": " + t);
                    t.printStackTrace();
                }
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
        // This guards against a manifest read that returned almost nothing, which would otherwise
        // pass trivially.
        assertTrue(declared.length > 30);
    }

    @Test
    public void aaptIdsAgreeWithRJava() throws Exception {
        Set<String> used = new TreeSet<>(), prefixes = new TreeSet<>();
        // The lookbehind skips android.R and any R preceded by a word character or dot; group 1 is
        // the resource type and group 2 the name.
        Pattern ref = Pattern.compile("(?<![\\w.])R\\.(id|layout|string|drawable|array|style)\\.(\\w+)");
        // MC_DetailView looks ids up by name: SetData/GetData(x, "Prefix_") needs every R.id.Prefix_*.
        Pattern byName = Pattern.compile("\\.(?:SetData|GetData)\\([^,;]+,\\s*\"(\\w+)\"\\)");
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                String src = new String(Files.readAllBytes(p), "UTF-8");
                for (Matcher m = ref.matcher(src); m.find(); ) used.add(m.group(1) + "/" + m.group(2));
                for (Matcher m = byName.matcher(src); m.find(); ) prefixes.add(m.group(1));
            }
        }
        // The prefixes found must be exactly these two; a new by-name prefix fails here until it
        // is added.
        assertEquals(Set.of("ClientInfo_", "Member_"), prefixes);
        List<String> wrong = new ArrayList<>();
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                // Only static int fields are checked, so styleable int[] arrays are skipped.
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                String name = type.getSimpleName() + "/" + f.getName();
                // getIdentifier returns 0 when aapt built no resource of that type and name for
                // the package.
                int found = app.getResources().getIdentifier(f.getName(), type.getSimpleName(), "emp.meichis.ylrmapp");
                // Ids with a by-name prefix count as used even though no R.id reference names
                // them.
                for (String prefix : prefixes) if (f.getName().startsWith(prefix) && type == R.id.class) used.add(name);
                // The four ClientInfo_* ids share their R.java value with tv_* ids (res.md §0); they are looked up by name.
                boolean shared = f.getName().matches("ClientInfo_(ClientCode|FullName|TeleNum|PostCode)");
                // A name aapt lacks is wrong only if the sources use it, while a name aapt has is
                // wrong when the values differ, except the four shared ClientInfo_ ids. For
                // example, R.java 0x7f0a0001 against aapt 0x7f0a0002 adds one line showing both.
                if (found == 0 ? used.contains(name) : found != f.getInt(null) && !shared) {
                    wrong.add(String.format("%s: aapt 0x%08x, R.java 0x%08x", name, found, f.getInt(null)));
                }
            }
        }
        // Comparing against "" makes a failure print every mismatch at once.
        assertEquals("", String.join("\n", wrong));
    }
}
