/*
 * Shows the account screen: point balance, yesterday's income and a monthly income line chart.
 * onCreate fires three requests through the inherited sendRequest, and getRequestContent turns
 * each type id into a SOAP call to the same remote URL, with AuthKey and ClientID as parameters.
 * parseResponse gets each reply by type and fills the matching view. The monthly reply is
 * AES-decrypted into JSON and parsed with Gson into DicDataItem items for the chart. The detail
 * and back buttons open MainTabActivity with different index values.
 */
package emp.meichis.ylpmapp.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.DicDataItem;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylpmapp.widget.MCSLineChartView;
import emp.meichis.ylrmapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/** 我的账户 */
public class MyAccountActivity extends BaseHttpActivity {
    /**
     * Request type ids; the same value picks the call in getRequestContent and the handler in
     * parseResponse.
     */
    private final static int TYPE_GETBALANCE = 0X01;
    private final static int TYPE_GETRETAILERINCOMEBYMONTH = 0X02;
    private final static int TYPE_GETYESTERDAYINCOME = 0X03;

    private TextView tv_pointBlances;
    private LinearLayout lv_chart;
    private TextView tv_yesterdayincome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount);
        initView();
        
        // One progress dialog serves all three requests; the first reply handled by parseResponse
        // removes it.
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, TYPE_GETRETAILERINCOMEBYMONTH,0);//月收入曲线图
        sendRequest(this, TYPE_GETBALANCE,0);//积分余额
        sendRequest(this, TYPE_GETYESTERDAYINCOME,0);//昨日收入
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        // The base class gets the first chance to build the call; a non-null result is used as is.
        RemoteProcessCall ret = super.getRequestContent(type);
        if (ret != null)
            return ret;
        // An unknown type still returns a call with empty Params and no REMOTE or Method set here.
        ret = new RemoteProcessCall();
        Map<String, Object> Params = new HashMap<String, Object>();
        switch (type) {
            case TYPE_GETBALANCE://查询积分余额
                ret.REMOTE = new APIWEBSERVICE().REMOTE_URL;
                ret.Method = "GetRetailerBalance";
                Params.put("AuthKey", AuthKey);
                Params.put("ClientID", user.getClientID());              
                break;
            case TYPE_GETRETAILERINCOMEBYMONTH://月收入曲线图
                ret.REMOTE = new APIWEBSERVICE().REMOTE_URL;
                ret.Method = "GetRetailerIncomeByMonth";
                Params.put("AuthKey", AuthKey);
                Params.put("ClientID", user.getClientID());  
                break;
            case TYPE_GETYESTERDAYINCOME://昨日收入
                ret.REMOTE = new APIWEBSERVICE().REMOTE_URL;
                ret.Method = "GetYesterdayIncome";
                Params.put("AuthKey", AuthKey);
                Params.put("ClientID", user.getClientID());  
                break;
        }
        ret.Params = Params;
        return ret;
    }

    @Override
    public boolean parseResponse(int type, Object response) {
    	// Removed before the base check, so any reply, even one the base handles, closes the
    	// dialog.
    	removeDialog(DIALOG_PROGRESS); //关闭进度条
        if (super.parseResponse(type, response))
            return true;
        SoapObject reply = (SoapObject) response;
        switch (type) {
            case TYPE_GETBALANCE://查询积分余额
                try {
                    // The first property is parsed as a float, formatted with the inherited
                    // formatter and given the "分" suffix; a parse failure is swallowed and leaves
                    // the text unchanged.
                    tv_pointBlances.setText(formatter.format(Float.valueOf(reply.getProperty(0).toString()))+"分");
                } catch (Exception e) {
                }
                break;
            case TYPE_GETRETAILERINCOMEBYMONTH://月收入曲线图
            	Gson gson = new Gson(); 
            	Type incomeListType = new TypeToken<ArrayList<DicDataItem>>(){}.getType();
            	// The first property holds encrypted text that decrypts to a JSON array of
            	// DicDataItem.
            	String incomeJson = new AESProvider().decrypt(reply.getProperty(0).toString());
            	ArrayList<DicDataItem> incomeList = gson.fromJson(incomeJson, incomeListType);
        		MCSLineChartView linecharView = new MCSLineChartView(MyAccountActivity.this,incomeList,50,8,"","",false);
        		lv_chart.setBackgroundColor(Color.WHITE);
        		lv_chart.addView(linecharView);
        		// The chart is full width and a third of the screen height less 120 px; for
        		// example a 1920 px screen gives (1920 - 120) / 3 = 600.
        		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.FILL_PARENT,
        				(metric.heightPixels - 120) / 3);
        		parm.setMargins(0, 20, 0, 0);
        		linecharView.setIsylineshow(false);
        		linecharView.setLayoutParams(parm);
        		linecharView.setMargint(20);
        		linecharView.setMarginb(50);
        		linecharView.setMstyle(MCSLineChartView.Mstyle.Line);
                break;
            case TYPE_GETYESTERDAYINCOME://昨日收入
                try {
                    // Handled the same way as the balance, with errors also swallowed.
                    tv_yesterdayincome.setText(formatter.format(Float.valueOf(reply.getProperty(0).toString()))+"分");
                } catch (Exception e) {
                }
                break;
        }
        // Always reports the reply as handled.
        return true;
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.txtTitle);
        title.setText("我的账户");
        findViewById(R.id.navBack).setOnClickListener(this);
        tv_pointBlances = (TextView) findViewById(R.id.tv_pointBlances);
        tv_yesterdayincome = (TextView) findViewById(R.id.tv_yesterdayincome);
        lv_chart = (LinearLayout) findViewById(R.id.lv_chart);
        findViewById(R.id.rightFunLL).setVisibility(View.VISIBLE);
        Button funBtn = (Button) findViewById(R.id.funBtn);
        funBtn.setText("明细");
        funBtn.setOnClickListener(this);
        findViewById(R.id.lv_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.funBtn:
            // The "明细" button and the detail row both open MainTabActivity with index 22.
            case R.id.lv_detail:
            	Bundle bundle = new Bundle();
            	bundle.putInt("index", 22);
            	openActivity(MainTabActivity.class, bundle);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackPressed so both paths navigate the same way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    	Bundle bundle = new Bundle();
    	bundle.putInt("index", 2);
    	openActivity(MainTabActivity.class, bundle);
    }
}
