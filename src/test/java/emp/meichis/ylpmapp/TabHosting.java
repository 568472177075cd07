package emp.meichis.ylpmapp;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shadows that let the app's tab screens (MainTabActivity, MB_MemberTabActivity) host their
 * tab activities as on a device. Robolectric's own TabHost shadow only records the tab specs and
 * never starts a tab's intent; these two shadows replace it with none, so the real TabHost and
 * LocalActivityManager run. LocalActivityManager starts a tab through
 * ActivityThread.startActivityNow, which on SDK 35 first asks whether the intent is an SDK-sandbox
 * activity, a question this host cannot answer; it never is here.
 */
public final class TabHosting {
    private TabHosting() {
    }

    /** The real TabHost: tabs start their intents through the LocalActivityManager. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** The real TabSpec: setContent(Intent) keeps the intent for the TabHost to start. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
