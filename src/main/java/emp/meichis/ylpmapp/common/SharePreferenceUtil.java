package emp.meichis.ylpmapp.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息存取，对象以序列化后的Base64字符串保存
 */
public class SharePreferenceUtil {
    private SharedPreferences sp;

    public SharePreferenceUtil(Context context, String file) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return sp.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public long getLongValue(String key) {
        return sp.getLong(key, 0);
    }

    public void setLongValue(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public int getIntValue(String key) {
        return sp.getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    /**
     * 读取对象，不存在或无法读取时返回null
     */
    public Object GetObjectValue(String key) {
        String value = sp.getString(key, "");
        if (value.equals(""))
            return null;
        return Tools.DeBase64Object(value);
    }

    /**
     * 保存对象，null时删除
     */
    public void setObjectValue(String key, Object value) {
        if (value == null) {
            sp.edit().remove(key).commit();
            return;
        }
        sp.edit().putString(key, Tools.Base64Object(value)).commit();
    }
}
