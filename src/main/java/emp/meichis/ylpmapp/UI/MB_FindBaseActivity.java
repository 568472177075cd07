/*
 * Member search by phone number. onCreate reads Mcode from the extras, and initView sets the
 * title, the add button and the find button. Find needs a non-empty phone number, then calls
 * Manager.FindMemberByTeleNum. On success it stores the Member in util and opens
 * MB_MemberTabActivity with the same Mcode; on failure it shows a toast. Back, from the nav button
 * or the hardware key, also opens MainTabActivity when the screen was started with IsMain true,
 * and always finishes.
 */
package emp.meichis.ylpmapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import emp.meichis.ylpmapp.business.Manager;
import emp.meichis.ylpmapp.common.DONERESULT;
import emp.meichis.ylpmapp.common.UICallback;
import emp.meichis.ylpmapp.entity.Member;
import emp.meichis.ylrmapp.R;

public class MB_FindBaseActivity extends BaseActivity {
	private LinearLayout rightFunLL;

	private Button funBtn;
	private TextView ev_searchTele;
	private int Mcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberfind);
		Bundle bundle = this.getIntent().getExtras();
		// Kept only to forward it unchanged to the member tab screen.
		Mcode = bundle.getInt("Mcode");
		initView();
	}

	private void initView() {
		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
		((TextView) findViewById(R.id.txtTitle)).setText("查找会员");
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		funBtn.setText("新增");
		findViewById(R.id.navBack).setOnClickListener(this);
		findViewById(R.id.bt_Find).setOnClickListener(this);
		// The right-hand function area is hidden by default in the shared layout, so it is made
		// visible for the add button.
		rightFunLL.setVisibility(View.VISIBLE);
		ev_searchTele = (TextView) findViewById(R.id.ev_searchTele);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBack:
			onBackPressed();
			break;
		case R.id.funBtn:
			Intent iaddmember = new Intent(MB_FindBaseActivity.this,
					MB_MemberDetailActivity.class);
			iaddmember.putExtra("MMcode", 2001);
			startActivity(iaddmember);
			break;
		case R.id.bt_Find:
			// TextUtils.isEmpty only checks for zero length, so a number of spaces passes and is
			// searched.
			if (TextUtils.isEmpty(ev_searchTele.getText().toString())) {
				Toast.makeText(this, "请录入查询电话号码。", 10000).show();
			} else {
				GetMember();
			}
			break;
		default:
			break;
		}
	}

	private void GetMember() {
		showProgress(null, getString(R.string.loading_data), null, null, true);
		Manager.getInstatince().FindMemberByTeleNum(AuthKey,
				ev_searchTele.getText().toString(), new UICallback() {
					@Override
					public void execute(DONERESULT.ERRORCODE errcode, Object obj) {

						if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
							Member member = (Member) obj;
							// The Member is handed over through util under "Member"; only Mcode
							// goes in the bundle.
							util.setObjectValue("Member", member);
							Bundle bundle = new Bundle();
							bundle.putInt("Mcode", Mcode);
							openActivity(MB_MemberTabActivity.class, bundle);
						} else
							Toast.makeText(MB_FindBaseActivity.this, "未查询到符合条件的会员",
									10000).show();
						// Runs after either branch, so the progress dialog closes whether or not a
						// member was found.
						removeDialog(DIALOG_PROGRESS);
					}

					@Override
					public void onDownloadSize(int size) {

					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) and routed to onBackPressed, so the hardware key and
		// navBack behave the same.
		boolean bool = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			onBackPressed();
		else
			bool = super.onKeyDown(keyCode, event);
		return bool;
	}

	@Override
	public void onBackPressed() {
		// IsMain defaults to false when absent, so only callers that set it get sent back to the
		// main tabs.
		if (getIntent().getExtras().getBoolean("IsMain", false)) {
			Bundle bundle = new Bundle();
			bundle.putInt("Mcode", 0);
			openActivity(MainTabActivity.class, bundle);
		}
		// Finishes in every case, whether or not the main tabs were opened.
		finish();
	}


}
