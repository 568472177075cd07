/*
 * Login screen built on BaseHttpActivity's request cycle. sendRequest takes a call type,
 * getRequestContent builds the RemoteProcessCall for it, and parseResponse handles the SOAP reply.
 * The login chain runs in order. Without RSA keys or an AES key, the key request goes first, and
 * its reply triggers LoginEx. A successful LoginEx stores the user name and AuthKey, then requests
 * the current user. That reply is decrypted, parsed into UserInfo, saved, and MainTabActivity is
 * opened. Both overrides let the superclass answer first, so call types it handles never reach the
 * switches here.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.meichis.ylpmapp.MCApplication;
import emp.meichis.ylpmapp.common.APIWEBSERVICE;
import emp.meichis.ylpmapp.common.DATASTRUCTURES;
import emp.meichis.ylpmapp.common.MCLog;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylpmapp.entity.UserInfo;
import emp.meichis.ylpmapp.http.RemoteProcessCall;
import emp.meichis.ylrmapp.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class LoginBaseActivity extends BaseHttpActivity {
	private EditText etUsername, etPassword;
	private CheckBox cbKeepPWD, cbshowpwd;
	/**
	 * Filled when the LoginEx request is built and read again when its reply is stored, so the
	 * saved user name is the one actually sent.
	 */
	private DATASTRUCTURES.LOGININF logininf;
	private LinearLayout ll_login;
	/**
	 * Call-type ids passed to sendRequest and switched on in both callbacks; they share one int
	 * space with the superclass's TYPE_APPLYAESENCRYPTKEY.
	 */
	private final static int LoginEx = 1;
	private final static int TYPE_GetCurrentUser = 2;

	private String TAG = "UI.LoginBaseActivity";

	private Button btnLogin;
	public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckBox chk = (CheckBox) buttonView;
			switch (chk.getId()) {
			// Swaps between visible and masked input; the variation is OR-ed with TYPE_CLASS_TEXT
			// so the field stays a text field.
			case R.id.cb_showPwd:
				if (isChecked)
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				else
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		// Any stored AuthKey is cleared whenever this screen is created, so a new one must come
		// from a fresh LoginEx.
		util.setStringValue("AuthKey", "");
		etUsername = (EditText) findViewById(R.id.user_name);
		etPassword = (EditText) findViewById(R.id.user_pwd);
		cbKeepPWD = (CheckBox) findViewById(R.id.cb_keepPwd);
		cbshowpwd = (CheckBox) findViewById(R.id.cb_showPwd);

		btnLogin = (Button) findViewById(R.id.login);

		etUsername.setText(util.getStringValue("UserName"));
		if (!util.getStringValue("UserName").equals("")
				&& !util.getStringValue("Password").equals("")) {
			DATASTRUCTURES.LOGININF logininf = new DATASTRUCTURES.LOGININF();
			logininf.username = util.getStringValue("UserName");
			logininf.password = util.getStringValue("Password");
			logininf.keeppwd = true;
			logininf.DeviceCode = tm.getDeviceId();
		}
		btnLogin.setOnClickListener(this);
		cbshowpwd.setOnCheckedChangeListener(checkedChangeListener);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin) {
			MCLog.v(TAG, "onClick  Login begin...");
			v.setFocusable(true);
			// The progress dialog stays up across the whole chain; it is removed only on a failed
			// login or once the current user arrives.
			showProgress(null, getString(R.string.loading_data), null, null, true);
			// without keys, fetch them first (-4) and log in afterwards
			if (rsakeys == null || TextUtils.isEmpty(MCApplication.getInstance().CryptAESKey))
				sendRequest(this, TYPE_APPLYAESENCRYPTKEY, 0);
			else
				sendRequest(this, LoginEx, 0);
		} else {
			// Any other view routed to this listener exits the application.
			MCApplication.getInstance().exit();
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int calltype) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(calltype);
		// A non-null result means the superclass built the call, so it is returned unchanged.
		if (remoteProcessCall != null)
			return remoteProcessCall;

		switch (calltype) {
		case LoginEx:
			logininf = new DATASTRUCTURES.LOGININF();
			logininf.username = etUsername.getText().toString().trim();
			AESProvider aes = new AESProvider();
			// The password is sent only in AESProvider-encrypted form, under the EncryptPassword
			// parameter.
			logininf.password = aes.encrypt(etPassword.getText().toString());
			logininf.keeppwd = cbKeepPWD.isChecked();
			logininf.DeviceCode = tm.getDeviceId();
			remoteProcessCall = new RemoteProcessCall();
			remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_LOGINURL;
			remoteProcessCall.Method = "LoginEx";
			Map<String, Object> loginParams = new HashMap<String, Object>();
			loginParams.put("DeviceCode", tm.getDeviceId());
			loginParams.put("UserName", logininf.username);
			loginParams.put("EncryptPassword", logininf.password);
			remoteProcessCall.Params = loginParams;
			break;
		case TYPE_GetCurrentUser:
			remoteProcessCall = new RemoteProcessCall();
			remoteProcessCall.REMOTE = new APIWEBSERVICE().REMOTE_LOGINURL;
			remoteProcessCall.Method = "Login_GetCurrentUserJson";
			Map<String, Object> userParams = new HashMap<String, Object>();
			// Uses the AuthKey stored from the LoginEx reply, so this call only follows a
			// successful login.
			userParams.put("AuthKey", AuthKey);
			remoteProcessCall.Params = userParams;
			break;

		default:
			break;
		}
		return remoteProcessCall;

	}

	@Override
	public boolean parseResponse(int calltype, Object response) {
		if (super.parseResponse(calltype, response))
			return true;
		// The reply is cast to a SoapObject; any other response type throws here.
		SoapObject soapObject = (SoapObject) response;
		switch (calltype) {
		case TYPE_APPLYAESENCRYPTKEY:
			// The key reply only chains straight into LoginEx, so the key request and the login
			// run back to back.
			sendRequest(this, LoginEx, 0);
			break;
		case LoginEx:
			// Property 0 is the result code and property 1 the auth key; "0" means success.
			if (soapObject.getProperty(0).toString().equals("0")) {
				util.setStringValue("UserName", logininf.username + "");
				this.AuthKey = soapObject.getProperty(1).toString();
				util.setStringValue("AuthKey", AuthKey);

				if (cbKeepPWD.isChecked()) {
					// Saved only when the keep-password box is checked; the typed field text goes
					// under "Password".
					util.setStringValue("Password", etPassword.getText() + "");
				}
				sendRequest(this, TYPE_GetCurrentUser, 0);
			} else if (soapObject.getProperty(0).toString().equals("-1002"))
				sendRequest(this, TYPE_APPLYAESENCRYPTKEY, 0);
			else {
				// Any other code closes the progress dialog, shows the login layout again and puts
				// the code in the toast.
				removeDialog(DIALOG_PROGRESS);
				ll_login.setVisibility(View.VISIBLE);
				Toast.makeText(this, "登录失败" + soapObject.getProperty(0).toString(), Toast.LENGTH_LONG)
						.show();
			}
			break;
		case TYPE_GetCurrentUser:
			removeDialog(DIALOG_PROGRESS);
			UserInfo userinfo = new UserInfo();
			Gson gson = new Gson();
			Type gtype = new TypeToken<UserInfo>() {
			}.getType();
			AESProvider aes = new AESProvider();
			// Property 0 holds encrypted JSON; it is decrypted first, then Gson maps it to
			// UserInfo.
			userinfo = gson.fromJson(aes.decrypt(soapObject.getProperty(0).toString()),
					gtype);
			util.setObjectValue("UserInfo", userinfo);
			Intent i = new Intent(this, MainTabActivity.class);
			i.putExtra("Mcode", 0);
			startActivity(i);
			// Finishing removes the login screen, so Back from the main tabs does not return here.
			this.finish();
			break;
		default:
			break;

		}
		// Always reports the response as handled.
		return true;
	}
}
