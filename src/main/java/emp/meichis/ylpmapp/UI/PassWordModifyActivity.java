/*
 * Lets a signed-in user change their password. Submit trims the three fields and checks them in
 * order, stopping with a toast at the first failure. Only after all checks pass does it show a
 * progress dialog, encrypt the old and new passwords with AESProvider and pass them with AuthKey
 * to Manager's ChangePassword. The callback removes the dialog and shows a toast chosen by the
 * numeric code in its result object. exitFinish also opens the login screen after the base exit
 * steps.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.encrypt.AESProvider;
import emp.meichis.ylrmapp.R;

public class PassWordModifyActivity extends BaseActivity {

	private Button submit;
	private EditText oldPWET;
	private EditText newPWET;
	private EditText confirmNewPWET;
	/**
	 * Created in onCreate and used to encrypt both passwords before they are sent.
	 */
	AESProvider aes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordmodify);
		aes = new AESProvider();
		((TextView) findViewById(R.id.txtTitle)).setText("密码修改");
		findViewById(R.id.navBack).setOnClickListener(this);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		oldPWET = (EditText) findViewById(R.id.oldPWET);
		newPWET = (EditText) findViewById(R.id.newPWET);
		confirmNewPWET = (EditText) findViewById(R.id.confirmNewPWET);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.navBack:
				onBackPressed();
				break;
			case R.id.submit:
				modifyPassWord();
				break;
		}
	}

	private void modifyPassWord() {
		// All three values are trimmed, so spaces at the edges do not count: "  abc12 " trims to 5
		// characters and fails the length check.
		final String oldPW = oldPWET.getText().toString().trim();
		final String newPW = newPWET.getText().toString().trim();
		String confirmPW = confirmNewPWET.getText().toString().trim();
		if (TextUtils.isEmpty(oldPW)) {
			Toast.makeText(PassWordModifyActivity.this, "请输入原密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(newPW)) {
			Toast.makeText(PassWordModifyActivity.this, "请输入新密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The length rule applies only to the new password, after trimming, and six characters
		// pass.
		if (newPW.length() < 6) {
			Toast.makeText(PassWordModifyActivity.this, "密码长度需大于等于6!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The confirmation is compared after trimming too, so trailing spaces in one field alone
		// do not cause a mismatch.
		if (!newPW.equals(confirmPW)) {
			Toast.makeText(PassWordModifyActivity.this, "两次输入的新密码不符!", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress(null, getString(R.string.commiting_data), null, null, true);
		// Both passwords are encrypted before the call, and AuthKey comes from the base activity.
		Manager.getInstatince().ChangePassword(AuthKey, aes.encrypt(oldPW), aes.encrypt(newPW), new UICallback() {

			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				// The dialog is removed first, so it closes even when obj is null and nothing else
				// happens. errcode is not read.
				removeDialog(DIALOG_PROGRESS);
				if (obj != null) { // failures arrive as non-SUCCESS with the code in obj
					// obj carries the result code as text, and a non-numeric value throws here.
					// Only 1, -1 and -100 show a message. Other codes show nothing.
					int resultCode = Integer.parseInt(obj.toString());
					switch (resultCode) {
						case 1:
							Toast.makeText(PassWordModifyActivity.this, "密码修改成功!", Toast.LENGTH_SHORT).show();
							break;
						case -1:
							Toast.makeText(PassWordModifyActivity.this, "密码修改失败!", Toast.LENGTH_SHORT).show();
							break;
						case -100:
							Toast.makeText(PassWordModifyActivity.this, "用户需重新登录!", Toast.LENGTH_SHORT).show();
							break;
					}

				}
			}

			@Override
			public void onDownloadSize(int size) {
			}
		});
	}

	@Override
	public void exitFinish() {
		super.exitFinish();
		// The login screen is started only after the base exit steps have run.
		Intent loginIntent = new Intent(this, LoginBaseActivity.class);
		startActivity(loginIntent);
	}

}
