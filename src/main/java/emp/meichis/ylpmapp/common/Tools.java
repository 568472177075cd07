package emp.meichis.ylpmapp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import emp.meichis.ylpmapp.MCApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 常用工具
 */
public class Tools {
    private static final String[] PICTURES = {"jpg", "jpeg", "png", "gif", "bmp"};
    private static final String[] VIDEOS = {"mp4", "3gp", "avi", "mkv", "wmv", "flv", "mov"};

    private static boolean IsIn(String ext, String[] list) {
        if (ext == null)
            return false;
        for (String item : list) {
            if (item.equalsIgnoreCase(ext.trim()))
                return true;
        }
        return false;
    }

    public static boolean isPicture(String ext) {
        return IsIn(ext, PICTURES);
    }

    public static boolean IsSupportVideos(String suffix) {
        return IsIn(suffix, VIDEOS);
    }

    public static Bitmap decodeDrawable(Resources res, int resId, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeFile(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFile(File file, int inSampleSize) {
        return decodeFile(file.getAbsolutePath(), inSampleSize);
    }

    /**
     * 对象序列化后转为Base64字符串
     */
    public static String Base64Object(Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            out.close();
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Base64字符串还原为对象，无法还原时返回null
     */
    public static Object DeBase64Object(String value) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void ShowmessageDialog(Context context, String msg) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", null).show();
    }

    /**
     * 确定后返回结果并关闭界面
     */
    public static void ShowReturnmessageDialog(final Activity activity, String msg, final Intent data, final int resultCode) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setResult(resultCode, data);
                        activity.finish();
                    }
                }).show();
    }

    /**
     * 确认后退出应用
     */
    public static void ShowFinishMessage(final Activity activity, String msg) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MCApplication.getInstance().exit();
                        activity.finish();
                    }
                }).setNegativeButton("取消", null).show();
    }
}
