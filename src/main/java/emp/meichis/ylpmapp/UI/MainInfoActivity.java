/*
 * Shows the home screen, with one of two panels picked by whether an AuthKey is present. With a
 * key, it loads the stored UserInfo and sends two remote calls, for the notice list and for
 * monthly income. getRequestContent builds each call, and parseResponse decrypts the reply, parses
 * it as JSON and updates the unread-notice banner or the income chart. Shortcut buttons open other
 * screens, passing codes in a Bundle.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.Tools;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.DicDataItem;
import emp.meichis.ylpmapp.entity.Notice;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylpmapp.widget.MCSLineChartView;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * The three TYPE_ constants are the request type values shared by sendRequest, getRequestContent
 * and parseResponse.
 */
public class MainInfoActivity extends BaseHttpActivity {
    private RelativeLayout msgLL;
    private RelativeLayout funBtnsLL;
    private TextView rtName;
    private TextView txt_noticecount;
    private Button navBack ;
    private LinearLayout unreadNoticeLL;
    private Button mainLogin;
    private Button mainRegister;
    private LinearLayout lv_chart;
    /**
     * Set only when an AuthKey exists. The GETBALANCE and GETRETAILERINCOMEBYMONTH requests read
     * the client ID from it, so they must only be sent after this is loaded.
     */
    UserInfo user;
    private int keyBackClickCount = 0;
    private static final int TYPE_GETMYNOTICELIST = 0;
    private static final int TYPE_GETBALANCE = 1;
    private static final int TYPE_GETRETAILERINCOMEBYMONTH = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maininfo);
        initView();


        // With no AuthKey, the login/register panel is shown and no requests are sent, so user
        // stays null.
        if (TextUtils.isEmpty(AuthKey)) {
            funBtnsLL.setVisibility(View.VISIBLE);
            msgLL.setVisibility(View.GONE);
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            msgLL.setVisibility(View.VISIBLE);
            funBtnsLL.setVisibility(View.GONE);
            user = (UserInfo) util.GetObjectValue("UserInfo");
            // Only account types 2 and 3 set the name; any other type leaves rtName with its
            // layout text.
            switch (user.getAccountType()) {
                case 2:
                    rtName.setText(user.getClientName());
                    break;
                case 3:
                    rtName.setText(user.getClientName());
                    break;
            }
            // One progress dialog covers both requests. parseResponse removes it on the first
            // reply, whichever arrives first.
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, TYPE_GETMYNOTICELIST, 0);
            sendRequest(this, TYPE_GETRETAILERINCOMEBYMONTH, 0);
        }

    }


    @Override
    public RemoteProcessCall getRequestContent(int type) {
        // The base class gets first chance at every type; a non-null result from it is used
        // unchanged.
        RemoteProcessCall contents = super.getRequestContent(type);
        if (contents != null) return contents;
        contents = new RemoteProcessCall();

        Map<String, Object> Params = new HashMap<String, Object>();
        // A type with no case here returns a call with REMOTE and Method unset and an empty Params
        // map.
        switch (type) {
            case TYPE_GETMYNOTICELIST:
                contents.REMOTE = new APIWEBSERVICE().REMOTE_NOTICESERVICE;
                contents.Method = "GetMyNoticeListJson";
                Params.put("AuthKey", AuthKey);

                break;
            case TYPE_GETBALANCE:
                contents.REMOTE = new APIWEBSERVICE().REMOTE_URL;
                contents.Method = "GetRetailerBalance";
                Params.put("AuthKey", AuthKey);
                Params.put("ClientID", user.getClientID());
                break;
            case TYPE_GETRETAILERINCOMEBYMONTH:
                contents.REMOTE = new APIWEBSERVICE().REMOTE_URL;
                contents.Method = "GetRetailerIncomeByMonth";
                Params.put("AuthKey", AuthKey);
                Params.put("ClientID", user.getClientID());
                break;

        }
        contents.Params = Params;
        return contents;
    }

    @Override
    public boolean parseResponse(int type, Object response) {
        // Runs before the base class check, so the progress dialog is removed even when the base class
        // consumes the response.
        removeDialog(DIALOG_PROGRESS);
        if (super.parseResponse(type, response)) return true;
        boolean result = true;
        // Each handled reply carries its payload as the string in property 0, which is
        // AES-decrypted and then parsed as a JSON array.
        SoapObject reply = (SoapObject) response;
        switch (type) {
            case TYPE_GETMYNOTICELIST:
                Gson noticeGson = new Gson();
                java.lang.reflect.Type noticeListType = new TypeToken<ArrayList<Notice>>() {
                }.getType();
                String noticeJson = new AESProvider().decrypt(reply.getProperty(0).toString());
                // The parsed list is kept on the application object, so other screens can read the
                // same notices without fetching them again.
                MCApplication.getInstance().noticelist = noticeGson.fromJson(noticeJson, noticeListType);
                int count = 0;
                for (Notice m : MCApplication.getInstance().noticelist) {
                    if (!m.getHasRead())
                        count++;
                }
                // A count of zero leaves unreadNoticeLL as it was. It is only ever shown here, never
                // hidden.
                if (count > 0) {
                    unreadNoticeLL.setVisibility(View.VISIBLE);
                    txt_noticecount.setText("您有" + String.valueOf(count) + "条公告未读");
                }
                break;
            case TYPE_GETBALANCE:
                // The balance reply itself is not read; it only triggers a fresh notice list
                // request.
                sendRequest(this, TYPE_GETMYNOTICELIST, 0);
                break;

            case TYPE_GETRETAILERINCOMEBYMONTH:
                Gson incomeGson = new Gson();
                java.lang.reflect.Type incomeListType = new TypeToken<ArrayList<DicDataItem>>() {
                }.getType();
                String incomeJson = new AESProvider().decrypt(reply.getProperty(0).toString());
                ArrayList<DicDataItem> incomeList = incomeGson.fromJson(incomeJson, incomeListType);

                // Each income reply adds another chart view to lv_chart rather than replacing an
                // existing one.
                MCSLineChartView lineview = new MCSLineChartView(this, incomeList, 50, 8, "", "", false);
                lv_chart.setBackgroundColor(Color.WHITE);
                lv_chart.addView(lineview);
                // The chart height is a third of the screen height after 120 pixels are taken off;
                // for a 1920-pixel screen this gives (1920 − 120) / 3 = 600.
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (metric.heightPixels - 120) / 3);
                parm.setMargins(0, 20, 0, 0);
                lineview.setIsylineshow(false);
                lineview.setLayoutParams(parm);
                lineview.setMargint(20);
                lineview.setMarginb(50);
                lineview.setMstyle(MCSLineChartView.Mstyle.Line);
                break;

        }
        return result;
    }


    private void initView() {
        msgLL = (RelativeLayout) findViewById(R.id.msgLL);
        funBtnsLL = (RelativeLayout) findViewById(R.id.funBtnsLL);
        mainLogin = (Button) findViewById(R.id.mainLogin);
        mainRegister = (Button) findViewById(R.id.mainRegister);
        mainLogin.setOnClickListener(this);
        mainRegister.setOnClickListener(this);
        navBack = (Button ) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        rtName = (TextView) findViewById(R.id.rtName);
        unreadNoticeLL = findViewById(R.id.unLL4);
        txt_noticecount = findViewById(R.id.txt_noticecount);
        lv_chart = findViewById(R.id.lv_chart);
        unreadNoticeLL.setOnClickListener(this);
        findViewById(R.id.addMemberBtn).setOnClickListener(this);
        findViewById(R.id.intefralRechargeBtn).setOnClickListener(this);
        findViewById(R.id.InveintoryPutin).setOnClickListener(this);
        findViewById(R.id.intefralExchangeBtn).setOnClickListener(this);
        findViewById(R.id.memberQueryBtn).setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter returns to zero each time the screen comes back to the front.
        keyBackClickCount = 0;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinishing = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Tools.ShowFinishMessage(this, "请确认是否退出应用？");
            isFinishing = true;
        }
        if (isFinishing)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; navBack and mainRegister have no case
        // below, so only it can act on them.
        super.onClick(v);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.addMemberBtn://添加会员
                // This screen uses the key "MMcode", not "Mcode" as the tab buttons do.
                bundle.putInt("MMcode", 2001);
                bundle.putBoolean("IsMain", true);
                openActivity(MB_MemberDetailActivity.class, bundle);
                break;

            case R.id.intefralRechargeBtn://积分充值
                // Codes 7, 6 and 5 are all at least 5, so MainTabActivity opens its member find
                // screen in the first tab and passes these extras on to it.
                bundle.putInt("Mcode", 7);
                bundle.putBoolean("IsMain", true);
                openActivity(MainTabActivity.class, bundle);
                break;
            case R.id.memberQueryBtn://会员查询
                bundle.putInt("Mcode", 5);
                bundle.putBoolean("IsMain", true);
                openActivity(MainTabActivity.class, bundle);
                break;
            case R.id.intefralExchangeBtn://积分兑换
                bundle.putInt("Mcode", 6);
                bundle.putBoolean("IsMain", true);
                openActivity(MainTabActivity.class, bundle);
                break;
            case R.id.InveintoryPutin://库存录入
                bundle.putBoolean("IsMain", true);
                openActivity(Inevntory_NeedSignInActivity.class, bundle);
                break;

            case R.id.unLL4:
                openActivity(NT_NoticeListBaseHttpActivity.class);
                break;

            case R.id.mainLogin:
                // Login starts a plain Intent with no extras, unlike the other buttons, which go
                // through openActivity.
                Intent loginIntent = new Intent(MainInfoActivity.this, LoginBaseActivity.class);
                startActivity(loginIntent);


                break;

        }
    }

}
