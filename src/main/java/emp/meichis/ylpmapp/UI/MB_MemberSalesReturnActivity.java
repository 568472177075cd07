/*
 * Runs a member product-return screen: it shows the stored member's name, mobile and points, takes
 * a product code typed or scanned, then requires an SMS code check before the return. Four request
 * types pass through getRequestContent, which builds each call, and parseResponse, which reads the
 * first SOAP property of each reply as an integer result. A successful send stores VerifyID, a
 * verification result of 0 chains the return request, and a positive return result chains a
 * points-balance request that refreshes the points label. The checkCode and VerifyID fields carry
 * state between these steps, so a code must be sent before verification for VerifyID to hold a
 * real id.
 */
package emp.meichis.ylpmapp.UI;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.client.CaptureActivity;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;

/**
 * Overrides getRequestContent and parseResponse from BaseHttpActivity, and each sendRequest call
 * passes one of the type constants that both overrides switch on; util, user, AuthKey and the
 * progress and error helpers also come from the base class.
 */
public class MB_MemberSalesReturnActivity extends BaseHttpActivity {
    private TextView tv_membername;
    private TextView tv_memberphone;
    private TextView tv_memberpoints;
    private EditText ev_productcode;
    private EditText ev_remark;
    /**
     * Used as the request code when starting the scanner, and onActivityResult compares the result
     * code against it, so the product field is filled only when the scanner reports 5000 as its
     * result code.
     */
    private int SCAN_RESULT = 5000;
    /**
     * Loaded once in onCreate from util under the key "Member"; initview and every request read
     * its fields, so it must be stored there before this screen opens.
     */
    private Member member;
    /**
     * Replaced on every submit tap; parseResponse dismisses it when the verification reply
     * arrives, whatever the result.
     */
    private Dialog ad;
    /**
     * Stays 0 until a send-code reply returns a positive value, which then becomes the id sent
     * with VerifyCode.
     */
    private int VerifyID;
    /**
     * Holds the product code after a submit tap, then is overwritten with the SMS code when the
     * dialog's next button is tapped; the VerifyCode request sends whatever it holds at that
     * moment.
     */
    private String checkCode;

    /**
     * Request-type keys shared by sendRequest, getRequestContent and parseResponse.
     */
    private static final int TYPE_SENDVERIFYCODE = 1;
    private static final int TYPE_VERIFYCODE = 2;
    private static final int TYPE_RETAILERSELLOUTRETURN = 3;
    private static final int TYPE_GETMEMBERPOINTSBALANCE = 4;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membersalesreturn);
        // Must come before initview, which reads the member's fields to fill the header labels.
        member = (Member) util.GetObjectValue("Member");
        initview();
    }

    private void initview() {
        tv_membername = (TextView) findViewById(R.id.tv_membername);
        tv_memberphone = (TextView) findViewById(R.id.tv_memberphone);
        tv_memberpoints = (TextView) findViewById(R.id.tv_memberpoints);

        tv_membername.setText(member.getName());
        tv_memberphone.setText(member.getMobile());
        // Points are shown as the integer plus a unit suffix; the balance refresh in parseResponse
        // writes the same format.
        tv_memberpoints.setText(String.valueOf(member.getMemberPoints()) + "分");

        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTitle.setText("会员退货");

        Button funBtn = (Button) findViewById(R.id.funBtn);
        funBtn.setOnClickListener(this);

        findViewById(R.id.navBack).setOnClickListener(this);

        ev_productcode = (EditText) findViewById(R.id.ev_productcode);
        ev_remark = (EditText) findViewById(R.id.ev_remark);
        findViewById(R.id.bt_scancode).setOnClickListener(this);
        findViewById(R.id.bt_sumibt).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.bt_scancode:

                i = new Intent(this, CaptureActivity.class);
                startActivityForResult(i, SCAN_RESULT);
                break;
            case R.id.bt_sumibt:
                // The product code is only checked for emptiness here; the return request reads
                // the field again later instead of this value, because checkCode is reused for the
                // SMS code.
                checkCode = ev_productcode.getText().toString().trim();
                if (TextUtils.isEmpty(checkCode)) {
                    showShortToast("请先输入产品码!");
                } else {
                    showverifydialog();
                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a matching result the scanned code replaces whatever was typed in the product field.
        if (resultCode == SCAN_RESULT) {
            String ponitcode = data.getExtras().getString("ponitcode");
            ev_productcode.setText(ponitcode);
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        // The base class gets the first chance to supply a request; only when it returns null is
        // one built here, and a type outside the four constants still yields null.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        if (remoteProcessCall == null) {
            Map<String, Object> params;
            switch (type) {
                case TYPE_SENDVERIFYCODE:
                    remoteProcessCall = new RemoteProcessCall();
                    // Both SMS calls go to the verify service endpoint, while the return and
                    // balance calls use REMOTE_URL.
                    remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_VCIFSERVICE;
                    remoteProcessCall.Method = "SendVerifyCode";
                    params = new HashMap<>();
                    params.put("AuthKey", AuthKey);
                    params.put("Classify", 6);
                    params.put("Mobile", member.getMobile());
                    remoteProcessCall.Params = params;
                    break;
                case TYPE_VERIFYCODE:
                    remoteProcessCall = new RemoteProcessCall();
                    remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_VCIFSERVICE;
                    remoteProcessCall.Method = "VerifyCode";
                    params = new HashMap<>();
                    params.put("AuthKey", AuthKey);
                    // Comes from the latest send-code reply; it is still 0 if no code was
                    // requested on this screen.
                    params.put("VerifyID", VerifyID);
                    params.put("Mobile", member.getMobile());
                    params.put("Code", checkCode);
                    remoteProcessCall.Params = params;
                    break;
                case TYPE_RETAILERSELLOUTRETURN:
                    remoteProcessCall = new RemoteProcessCall();
                    remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_URL;
                    remoteProcessCall.Method = "RetailerSellOutReturn";
                    params = new HashMap<>();
                    params.put("AuthKey", AuthKey);
                    params.put("MemberID", member.getID());
                    params.put("ClientID", user.getClientID());
                    // Read from the field at request time, not from checkCode, so any edit made
                    // after the submit tap is what gets returned.
                    params.put("ProductCode", String.valueOf(ev_productcode.getText()));
                    params.put("ReturnRemark", String.valueOf(ev_remark.getText()));
                    remoteProcessCall.Params = params;
                    break;
                case TYPE_GETMEMBERPOINTSBALANCE:
                    remoteProcessCall = new RemoteProcessCall();
                    remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_URL;
                    remoteProcessCall.Method = "GetMemberPointsBalance";
                    params = new HashMap<>();
                    params.put("AuthKey", AuthKey);
                    params.put("MemberID", member.getID());
                    remoteProcessCall.Params = params;
                    break;
            }
        }
        return remoteProcessCall;
    }

    @Override
    public boolean parseResponse(int type, Object response) {
        // The progress dialog is cleared before any parsing, so every reply hides it, including
        // replies the base class handles.
        removeDialog(DIALOG_PROGRESS);
        // A true result from the base class means it has handled the reply, and nothing below
        // runs.
        if (!super.parseResponse(type, response)) {
            // Every branch reads property 0 as its numeric result; a value that is not a number
            // would make the parse throw.
            SoapObject soapObject = (SoapObject) response;
            int result;
            switch (type) {
                case TYPE_SENDVERIFYCODE:
                    result = Integer.parseInt(soapObject.getProperty(0).toString());
                    // A positive value is the verification id; for example a reply of 812 sets
                    // VerifyID to 812 for the next VerifyCode call.
                    if (result > 0) {
                        VerifyID = result;
                        //定时器
                        Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                            }
                        };
                        timer.schedule(task, 60 * 1000);
                        showShortToast("短信已发送，请查收!");
                    } else {
                        // Only the three listed negative codes show an error; any other
                        // non-positive value, including 0, passes with no message.
                        switch (result) {
                            case -1102:
                                showError("错误", "短信模板内容为空 ");
                                break;
                            case -1101:
                                showError("错误", "无验证码模板");
                                break;
                            case -1100:
                                showError("错误", "验证码短信发送失败");
                                break;
                        }
                    }
                    break;
                case TYPE_VERIFYCODE:
                    // The SMS dialog closes whether or not the code verifies, so after a failed
                    // check the user taps submit again to reopen it.
                    if (ad != null && ad.isShowing()) {
                        ad.dismiss();
                    }
                    result = Integer.parseInt(soapObject.getProperty(0).toString());
                    // Only 0 means success; -1040 and every other value show the same failure
                    // message.
                    switch (result) {
                        case -1040:
                            showError("错误", "验证码校验失败");
                            break;
                        case 0:
                            showProgress(null, getString(R.string.loading_data), null, null, true);
                            // Verification success chains straight into the return request under a
                            // fresh progress indicator.
                            sendRequest(this, TYPE_RETAILERSELLOUTRETURN, 0);
                            break;
                        default:
                            showError("错误", "验证码校验失败");
                            break;
                    }
                    break;
                case TYPE_RETAILERSELLOUTRETURN:
                    result = Integer.parseInt(soapObject.getProperty(0).toString());
                    // Any positive result counts as success, and the balance request is sent so
                    // the points label is refreshed after the return.
                    if (result > 0) {

                        showProgress(null, getString(R.string.loading_data), null, null, true);
                        sendRequest(this, TYPE_GETMEMBERPOINTSBALANCE, 0);
                        showShortToast("退货成功！");

                    } else {
                        // Codes -1 to -6 and -11 to -14 each map to their own message, with -6 as
                        // the general one; any other non-positive value shows nothing.
                        switch (result) {


                            case -14:
                                showError("错误", "产品码不为当前门店的产品");
                                break;
                            case -13:
                                showError("错误", "产品码不为已零售销售状态");
                                break;
                            case -12:
                                showError("错误", "产品码无效");
                                break;
                            case -11:
                                showError("错误", "无该产品的销售记录");
                                break;
                            case -6:
                                showError("错误", "其他错误");
                                break;
                            case -5:
                                showError("错误", "该产品码已退货");
                                break;
                            case -4:
                                showError("错误", "退货门店不是购买的门店");
                                break;
                            case -3:
                                showError("错误", "购买超期不可退货");
                                break;
                            case -2:
                                showError("错误", "积分余额不够");
                                break;
                            case -1:
                                showError("错误", "该积分码不是该客户所购买");
                                break;
                        }
                    }


                    break;
                case TYPE_GETMEMBERPOINTSBALANCE:
                    // The balance may come back with decimals and is truncated, e.g. "123.7" shows
                    // as 123. A negative result leaves the previous value on screen.
                    result = (int) Float.parseFloat(soapObject.getProperty(0).toString());
                    if (result >= 0) {
                        tv_memberpoints.setText(String.valueOf(result) + "分");
                    }
                    break;

            }
        }
        // Returns true for every type, whether handled here or by the base class.
        return true;
    }

    /**
     * Builds a new dialog on each call and stores it in ad, so parseResponse only ever dismisses
     * the most recent one.
     */
    private void showverifydialog() {
        ad = new Dialog(this);
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad.setCancelable(true);
        View sv = LayoutInflater.from(this).inflate(R.layout.exchangecheckcode, null, false);
        TextView txtTitle = (TextView)sv.findViewById(R.id.txtTitle);
        txtTitle.setText("短信验证");
        final TextView phoneNumET = (TextView) sv.findViewById(R.id.phoneNumET);
        // Shows the member's mobile, the same number both SMS requests send.
        phoneNumET.setText(member.getMobile());
        final EditText checksumET = (EditText) sv.findViewById(R.id.checksumET);
        Button getChecksumBtn = (Button) sv.findViewById(R.id.getChecksumBtn);
        getChecksumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(null, getString(R.string.loading_data), null, null, true);
                // Each tap sends a new request and each positive reply replaces VerifyID, so only
                // the id of the most recent code is sent for verification.
                sendRequest(MB_MemberSalesReturnActivity.this, TYPE_SENDVERIFYCODE, 0);
            }
        });
        Button nextBtn = (Button) sv.findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the product code held in checkCode, which is why the return request
                // reads the product field directly.
                checkCode = checksumET.getText().toString().trim();
                if (TextUtils.isEmpty(checkCode)) {
                    Toast.makeText(MB_MemberSalesReturnActivity.this, "请先输入验证码!", Toast.LENGTH_SHORT).show();
                } else {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(MB_MemberSalesReturnActivity.this, TYPE_VERIFYCODE, 0);

                }
            }
        });
        // The dialog was just created, so this check passes here; its window content is set before
        // it is shown.
        if (null != ad && !ad.isShowing()) {
            ad.getWindow().setContentView(sv);
            ad.show();
        }
    }
}
