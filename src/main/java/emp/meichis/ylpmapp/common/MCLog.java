package emp.meichis.ylpmapp.common;

import android.util.Log;

import emp.meichis.ylrmapp.BuildConfig;

/**
 * 日志，仅在调试版本输出
 */
public class MCLog {

    public static void v(String tag, String msg) {
        if (BuildConfig.DEBUG)
            Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG)
            Log.e(tag, String.valueOf(msg));
    }
}
