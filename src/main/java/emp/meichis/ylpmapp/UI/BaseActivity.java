/*
 * Shares the "MCSPreferences" store with MCApplication, whose LastActiveTime and AuthKey values
 * drive the idle and connectivity checks in onCreate and UnConnectInternet. Error and progress
 * dialogs use the managed showDialog path: the caller's text is staged in fields, onCreateDialog
 * reads it and then clears it. Subclasses get shared helpers for detail pop-ups, toasts, opening
 * screens and closing every registered screen.
 */
package emp.meichis.ylpmapp.UI;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.common.SharePreferenceUtil;
import emp.meichis.ylpmapp.encrypt.RSAProvider;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylrmapp.R;

import java.text.DecimalFormat;

/**
 * Base for screens. On creation each screen registers itself with MCApplication (and leaves it on
 * destruction), shares one RSA key pair and reads the stored AuthKey and UserInfo. It also provides
 * error and progress dialogs.
 */
public class BaseActivity extends ActivityGroup implements View.OnClickListener {

    /**
     * Dialog ids handled by onCreateDialog; any other id yields a plain empty Dialog.
     */
    public static final int DIALOG_ERROR = 0;
    public static final int DIALOG_PROGRESS = 2;
    public static final int DIALOG_VERIFY = 3;
    public static final int RESPONSE_NEW_INTERFACE = 13;
    protected DisplayMetrics metric;
    public TelephonyManager tm;
    protected RSAProvider.RSAKeys rsakeys;
    protected  String AuthKey="";
    protected UserInfo user;
    /**
     * Staging fields written by showError and showProgress, read and then nulled by
     * onCreateDialog.
     */
    private String progressMsg = "Unkown progress";
    protected String errorMsg = "Unkown Error";
    protected String titleMsg = "";
    private String textButtonPositive;
    private Dialog mDialog;
    private boolean mDialogCancel;
    protected SharePreferenceUtil util;
    protected Location c_location;
    /**
     * Drops trailing zeros and keeps at most three decimals, for example 2.50 becomes "2.5" and
     * 1.23456 becomes "1.235".
     */
    protected DecimalFormat formatter = new DecimalFormat("#.###");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.util = new SharePreferenceUtil(this, "MCSPreferences");
        // With no connected network the alert is shown but creation carries on.
        if(!isConnectInternet()){
            UnConnectInternet();
        }
        // Zero means no successful heartbeat yet, so the idle check is skipped.
        long lapse=util.getLongValue("LastActiveTime");
        if(lapse>0){
            // Uses 10 minutes, the same value as MCApplication's MAXUNLINKEDTIME. A stamp 11
            // minutes old gives 11 > 10, so the clock is restamped and InitActivity is opened on
            // top of this screen.
            if((System.currentTimeMillis()-lapse)/1000/60>10){
                util.setLongValue("LastActiveTime", System.currentTimeMillis());
                openActivity(InitActivity.class);
            }
        }
        try {
            // The contains check keeps a screen from appearing twice in the application list; any
            // error here is ignored so creation continues.
            if (!MCApplication.getInstance().mList.contains(this))
                MCApplication.getInstance().addActivity(this);
        } catch (Exception ex) {

        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // This later call replaces the mode set above, so ADJUST_PAN is the mode left in effect.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.AuthKey=util.getStringValue("AuthKey");
        // Null if no UserInfo object was stored.
        this.user=(UserInfo)util.GetObjectValue("UserInfo");
        this.tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        try{
            // The first screen created generates the key pair and parks it on the application;
            // later screens reuse it. If key generation throws, rsakeys stays null in this screen
            // and the next screen tries again.
            if(MCApplication.getInstance().rsakeys==null){
                this.rsakeys = RSAProvider.initKey();
                MCApplication.getInstance().rsakeys=this.rsakeys;
            }else{
                this.rsakeys=MCApplication.getInstance().rsakeys;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Text is stored before the isFinishing check, and the dialog is posted to the UI thread, so
     * this may be called from background callbacks.
     */
    public void showError(String title, String error) {
        errorMsg = error;
        titleMsg = title;
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                showDialog(DIALOG_ERROR);
            }
        });
    }

    public void showProgress(String title, String progress,
                             String positiveBtntxt,
                             View.OnClickListener positiveClickListener, boolean canCancel) {

        progressMsg = progress;
        titleMsg = title;
        mDialogCancel = canCancel;
        textButtonPositive = positiveBtntxt;
        runOnUiThread(new Runnable() {
            public void run() {
                showDialog(DIALOG_PROGRESS);
            }
        });
    }
    /**
     * The framework caches a managed dialog per id and calls this only when no cached instance
     * exists. The error dialog is removed on OK, so the next showError builds a new one with fresh
     * text.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = new Dialog(this);
        switch (id) {
            case DIALOG_PROGRESS:
                Dialog ad = new Dialog(this);
                ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ad.setCancelable(true);
                // Layout dialog_progress must contain a TextView with id txtTips.
                View sv = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null, false);
                TextView txtTips = (TextView) sv.findViewById(R.id.txtTips);
                txtTips.setText(progressMsg);
                titleMsg = null;
                progressMsg = null;
                textButtonPositive = " ";
                if (ad != null && !ad.isShowing()) {
                    // A zero ColorDrawable is fully transparent, so only the inflated layout is
                    // visible.
                    ad.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    ad.getWindow().setContentView(sv);
                    ad.show();
                }
                dialog = ad;
                break;
            case DIALOG_ERROR:
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                mBuilder.setMessage(errorMsg);
                mBuilder.setTitle(titleMsg);
                mBuilder.setNeutralButton(android.R.string.ok, new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(DIALOG_ERROR);
                    }
                });
                errorMsg = null;
                titleMsg = null;
                dialog = mBuilder.create();
                break;
            default:
                break;

        }
        // Kept so onDestroy can dismiss whichever dialog was built last.
        mDialog = dialog;
        return dialog;
    }
    protected void UnConnectInternet(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setMessage("对不起，您未连接到稳定的网络，请稍后再试！");
        mBuilder.setNeutralButton("确定", new Dialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                long lapsetime = util.getLongValue("LastActiveTime");
                // On OK the user is sent to login when there is no AuthKey, or when the last
                // successful heartbeat is older than GetMaxUnlinkedTime minutes; the idle clock is
                // zeroed first. Otherwise the alert just closes and the screen stays.
                if ("".equals(AuthKey) || (lapsetime > 0 && (System.currentTimeMillis() - lapsetime) / 1000 / 60 > MCApplication.getInstance().GetMaxUnlinkedTime())) {
                    util.setLongValue("LastActiveTime", 0);
                    Intent applogin = new Intent(BaseActivity.this, LoginBaseActivity.class);
                    startActivity(applogin);
                }
            }
        }).show();
    }
    /**
     * True as soon as any network reports CONNECTED; a null list or no connected entry gives
     * false.
     */
    public boolean isConnectInternet() {
        ConnectivityManager conManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly; other keys return false without reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // BACK键
            finish();

            return true;
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the list keeps exit() and the heartbeat's top-screen lookup away from destroyed
        // screens.
        MCApplication.getInstance().mList.remove(this);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            onBackPressed();
        }
    }
    /**
     * viewid must name a layout with txtTitle, lv_detailList and bt_Close views. The dialog is
     * built fresh on each call and closed by bt_Close.
     */
    public void ShowDetail(SimpleAdapter adapter,String title,int viewid){
        final Dialog ad=new Dialog(this);
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad.setCancelable(true);
        View sv= LayoutInflater.from(this).inflate(viewid, null,false);
        TextView txtTitle = (TextView) sv.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        ListView lv_detailList = (ListView) sv.findViewById(R.id.lv_detailList);
        lv_detailList.setAdapter(adapter);
        Button bt_Close = (Button) sv.findViewById(R.id.bt_Close);
        bt_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        if(ad!=null&&!ad.isShowing()){
            ad.getWindow().setContentView(sv);
            ad.show();
        }
    }
    public void ShowDeliveryDetail(SimpleAdapter adapter,String title,int viewid,final int deliveryID){
        final Dialog ad=new Dialog(this);
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad.setCancelable(true);
        View sv= LayoutInflater.from(this).inflate(viewid, null,false);
        TextView txtTitle = (TextView) sv.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        ListView lv_detailList = (ListView) sv.findViewById(R.id.lv_detailList);
        lv_detailList.setAdapter(adapter);
        Button bt_Close = (Button) sv.findViewById(R.id.bt_Close);
        // Same pop-up as ShowDetail, but the button is relabelled and opens the put-in screen with
        // DeliveryID in its extras before dismissing.
        bt_Close.setText("扫码签收");
        bt_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("DeliveryID", deliveryID);
                openActivity(Inventory_PutInBaseActivity.class, bundle);
                ad.dismiss();
            }
        });
        if(ad!=null&&!ad.isShowing()){
            ad.getWindow().setContentView(sv);
            ad.show();
        }
    }
    /**
     * Finishes every registered screen, then this one; list entries are removed as each screen's
     * onDestroy runs.
     */
    public void exitFinish() {
        MCApplication.getInstance().exit();
        finish();
    }
    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }
    /**
     * A null bundle starts the screen with no extras.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }
    protected void showShortToast(int pResId) {
        showShortToast(getString(pResId));
    }
    protected void showShortToast(String pMsg) {
        Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
    }
    protected void showLongToast(String pMsg) {
        Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
    }


}
